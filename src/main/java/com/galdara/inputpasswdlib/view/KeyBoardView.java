/*
 * Combines a PasswdEditText display, a digit grid and a close icon into one panel. The grid's
 * item-click listener is a KeyBoardAdapter given this view's Handler. Messages with what 1, 2 and
 * 3 append the digit at a position, delete the last character and clear everything. When an append
 * brings the text to the configured length, the listener gets onPasswordComplete; the close icon
 * calls onCancel. The length comes from the passwordLength attribute or a resource default and is
 * passed into the edit text.
 */
package com.galdara.inputpasswdlib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galdara.inputpasswdlib.R;
import com.galdara.inputpasswdlib.shrink.KeyBoardAdapter;

/**
 * 密码键盘面板，密码长度取自 passwordLength 属性
 */
public class KeyBoardView extends LinearLayout {
    /**
     * Created without a Looper argument, so it uses the Looper of the thread building the view and
     * handles key messages there.
     */
    private Handler handler;
    private KeyBoardAdapter adapter;
    private ImageView closeIcon;
    private PasswdEditText passwdEditText;
    private GridView keyboardGrid;
    /**
     * Mirrors the edit text after each change; it is null until the first key or clear, which the
     * backspace check allows for.
     */
    private String inputText;

    private KeyBoardListener listener;

    public KeyBoardView(Context context) {
        super(context);
        init(context, null);
    }

    public KeyBoardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public KeyBoardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @SuppressLint("HandlerLeak")
    private void initListeners(final Context context) {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1://往输入框中添加数据
                        // msg.obj must be an Integer index into adapter.keys; that entry's "num"
                        // value is appended.
                        Integer pos = (Integer) msg.obj;
                        int lengthBefore = passwdEditText.length();
                        inputText = passwdEditText.getText().append(adapter.keys.get(pos).get("num")).toString();
                        passwdEditText.setText(inputText);
                        // Completion fires when a digit brings the length to the configured length.
                        // With length 6, the sixth digit triggers it; taps after it, which the
                        // length filter drops, do not.
                        if (inputText.length() > lengthBefore && inputText.length() == passwdEditText.getPasswordLength() && listener != null) {
                            listener.onPasswordComplete(inputText);
                        }
                        break;
                    case 2://退格删除 一个字符
                        if (!TextUtils.isEmpty(inputText) && !inputText.equals("")) {
                            // Removes the last character, so "123" becomes "12".
                            inputText = passwdEditText.getText().delete(inputText.length() - 1, inputText.length()).toString();
                            passwdEditText.setText(inputText);
                        }
                        break;
                    case 3:
                        //删除全部
                        inputText = "";
                        passwdEditText.setText(inputText);
                        break;
                }
            }

        };

        adapter = new KeyBoardAdapter(context, handler,keyboardGrid);
        keyboardGrid.setAdapter(adapter);
        keyboardGrid.setOnItemClickListener(adapter);


        closeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        // Order matters: initListeners uses the views found by initViews and would otherwise hit
        // null fields.
        initViews(context,attrs);
        initListeners(context);
    }

    private void initViews(Context context, @Nullable AttributeSet attrs) {
        // Inflated without a parent, so the layout params are set by hand before the view is added
        // to this layout.
        View view = LayoutInflater.from(context).inflate(R.layout.item_key_board_panel_passwdlib, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        addView(view);

        int passwordLength;
        int defaultPasswordLength = getResources().getInteger(R.integer.default_ev_password_length);
        // Reads passwordLength from the same PasswordEditText styleable that PasswdEditText uses,
        // falling back to the resource default.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.PasswordEditText, 0, 0);
        try {
            passwordLength = typedArray.getInt(R.styleable.PasswordEditText_passwordLength, defaultPasswordLength);
        } finally {
            typedArray.recycle();
        }

        closeIcon = (ImageView) view.findViewById(R.id.iv_close_icon);
        passwdEditText = (PasswdEditText) view.findViewById(R.id.edit_passwd_input);
        // Pushes the length into the edit text so its filter and drawing match the completion
        // check in the handler.
        passwdEditText.setPasswordLength(passwordLength);
        keyboardGrid = (GridView) view.findViewById(R.id.gv_key_board);
    }

    /**
     * 清空输入
     */
    public void  clearInput(){
        // Clears both the edit text and the mirrored inputText, then resets the adapter and
        // refreshes the grid.
        passwdEditText.setText("");
        inputText ="";
        adapter.reset();
        adapter.notifyDataSetChanged();
    }
    /**
     * 输入密码输入完成监听
     */
    public interface KeyBoardListener {
        /**
         * 密码输入完成
         *
         * @param inputStr 密码
         */
        void onPasswordComplete(String inputStr);

        /**
         * 取消输入
         */
        void onCancel();
    }

    /**
     * Holds one listener, and a new call replaces it. Null silences completion and cancel, because
     * every use checks for null.
     */
    public void setOnPasswordListener(KeyBoardListener listener) {
        this.listener = listener;
    }
}
