/*
 * Runs the login screen: it reads the account and password, forwards them to the presenter and
 * reacts to the presenter's view callbacks. initViews sets the layout, binds the views, pre-fills
 * the saved account, shows the server settings icon for certain channels and then adds the
 * listeners. Button clicks either start a login, clear the account or open RegisterActivity with a
 * URL from AppUrls. The presenter reports back through showProgress, hideProgress, showError and
 * onLoginSuccess; a successful login opens MainActivity and closes this screen.
 */
package com.belvalin.android.healthcity_wonders.ui.login.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvalin.android.healthcity_wonders.AppApplication;
import com.belvalin.android.healthcity_wonders.AppUrls;
import com.belvalin.android.healthcity_wonders.R;
import com.belvalin.android.healthcity_wonders.ui.MainActivity;
import com.belvalin.android.healthcity_wonders.ui.login.SetServerActivity;
import com.belvalin.android.healthcity_wonders.ui.login.contract.LoginContract;
import com.belvalin.android.healthcity_wonders.ui.login.presenter.LoginPresenter;
import com.belvalin.android.healthcity_wonders.ui.register.RegisterActivity;
import com.belvalin.android.module.base.BasePresenter;
import com.belvalin.android.module.base.MvpBaseActivity;
import com.belvalin.android.module.utils.LeakUtils;
import com.belvalin.android.module.utils.LogUtils;
import com.belvalin.android.module.utils.ChannelUtils;
import com.belvalin.android.module.utils.SpUtils;

/**
 * Login screen. Its presenter must be a LoginPresenter because click handling casts presenter.
 */
public class NativeLoginActivity extends MvpBaseActivity implements LoginContract.LoginView {
    private static final String TAG = "NativeLoginActivity";
    @BindView(R.id.etAccount)
    EditText etAccount;
    @BindView(R.id.ivDelete)
    ImageView ivDelete;
    @BindView(R.id.ivSettings)
    ImageView ivSettings;
    @BindView(R.id.etPassword)
    EditText etPassword;
    @BindView(R.id.togglePwd)
    ToggleButton togglePwd;
    @BindView(R.id.btnLogin)
    Button btnLogin;
    @BindView(R.id.tvForgetPass)
    TextView tvForgetPass;
    @BindView(R.id.tvRegister)
    TextView tvRegister;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    /**
     * Set from SharedPreferences at startup and overwritten with the field's text on every login
     * tap.
     */
    private String account;

    @OnClick({R.id.btnLogin, R.id.ivDelete, R.id.tvForgetPass, R.id.tvRegister})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnLogin:
                account = etAccount.getText().toString();
                String pwd = etPassword.getText().toString();
                // Only empty strings are rejected; the text is not trimmed, so an account or
                // password of spaces is passed to the presenter.
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
                    showAlert(getString(R.string.phone_pwd_not_empty));
                } else {
                    ((LoginPresenter) presenter).login(account, pwd);
                }
                break;
            case R.id.ivDelete:
                // Clearing the text fires the text watcher, which then hides the delete icon.
                etAccount.setText("");
                break;
            case R.id.tvForgetPass:
                // The forgot-password link and the register link both open RegisterActivity; only
                // the URL passed in differs.
                openRegister(AppUrls.getForgetPasswordUrl());
                break;
            case R.id.tvRegister:
                openRegister(AppUrls.getRegisterUrl());
                break;
        }
    }

    /**
     * Reached only from the settings icon, which initAccountAndSettings shows and wires for the
     * matching channels.
     */
    private void openServerSettings(View v) {
        Intent intent = new Intent(this, SetServerActivity.class);
        startActivity(intent);
    }

    /**
     * Gaining focus shows the delete icon only if there is text; losing
     * focus always hides it, even with text.
     */
    private void updateClearButton(View view, boolean hasFocus) {
        if (hasFocus) {
            if (etAccount.getText().toString().length() > 0 && ivDelete.getVisibility() != View.VISIBLE)
                ivDelete.setVisibility(View.VISIBLE);
        } else
            ivDelete.setVisibility(View.GONE);
    }

    private void bindListeners() {
        // Keeps the delete icon in step with the typed text: visible whenever the text is
        // non-empty and gone when it is empty.
        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0)
                    ivDelete.setVisibility(View.VISIBLE);
                else
                    ivDelete.setVisibility(View.GONE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        togglePwd.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // Checked shows the password as plain text; unchecked masks it again.
            etPassword.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            // Moves the cursor to the end after the display mode changes; this is skipped when the
            // field is empty.
            int length = etPassword.getText().length();
            if (length > 0)
                etPassword.setSelection(length);
        });
        etAccount.setOnFocusChangeListener((view, hasFocus) -> updateClearButton(view, hasFocus));
    }

    private void initAccountAndSettings() {
        String channelKey = ChannelUtils.getChannel(this, "SD");
        // The settings icon appears only when the channel equals "city" or "newcity"; for example
        // "newcity" shows it, while "SD" (the value passed to getChannel) leaves it hidden. The
        // isEmpty test does not change the result.
        if ((!TextUtils.isEmpty(channelKey) && "city".equals(channelKey)) || "newcity".equals(channelKey)) {
            ivSettings.setVisibility(View.VISIBLE);
            ivSettings.setOnClickListener(view -> openServerSettings(view));
        }
        // The cast assumes the stored value is a String; when nothing is stored, the empty default
        // leaves the field blank and places the cursor at 0.
        account = (String) SpUtils.get(AppApplication.getAppContext(), "userName", "");
        etAccount.setText(account);
        etAccount.setSelection(account.length());
    }

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter, so a subclass can supply a different presenter as long as it
        // is still a LoginPresenter.
        return newPresenter();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_native_login);
        // Binding must follow setContentView, because the binder looks views up from the window's
        // decor view.
        ButterKnife.bind(this);
        // The saved account is filled in before the listeners exist, so that setText does not
        // reach the text watcher, and the delete icon's first state comes from the layout and the
        // focus listener.
        initAccountAndSettings();
        bindListeners();
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showError(String error) {
        showAlert(error);
    }

    @Override
    public void onLoginSuccess() {
        LogUtils.log(TAG, "onLoginSuccess()");
        // Closing the login screen after starting MainActivity means Back from the main screen
        // does not return here.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    protected LoginPresenter<LoginContract.LoginView> newPresenter() {
        return new LoginPresenter<>();
    }

    private void showAlert(String message) {
        // The dialog cannot be dismissed by Back or by an outside tap; its single button has no
        // listener and simply closes it.
        new AlertDialog.Builder(NativeLoginActivity.this).setTitle("温馨提示").setCancelable(false).setMessage(message).setNegativeButton("确定", null).show();
    }

    private void openRegister(String url) {
        Intent intent = new Intent(this, RegisterActivity.class);
        // RegisterActivity receives the page to load under the extra key "url".
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy, so the base class tears down first.
        LeakUtils.release(this);
    }
}
