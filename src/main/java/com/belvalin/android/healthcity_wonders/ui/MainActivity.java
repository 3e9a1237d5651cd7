/*
 * Hosts the app's fragment stack and reacts to a doctor accepting a consultation. A TeleTextMsg
 * posted on the default EventBus while the activity is started leads to a confirmation dialog;
 * confirming logs into the Hyphenate chat server with the message's credentials and then opens
 * MyChatActivity on the doctor's conversation. When the channel is "yunnan", onCreate also starts
 * JPush, registers a local receiver that logs push messages, and sets a push alias from the stored
 * user name. onDestroy clears the stored cookie and the cache files and unregisters that receiver.
 */
package com.belvalin.android.healthcity_wonders.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.domain.EaseUser;
import com.belvalin.android.healthcity_wonders.AppApplication;
import com.belvalin.android.healthcity_wonders.R;
import com.belvalin.android.healthcity_wonders.bean.TeleTextMsg;
import com.belvalin.android.healthcity_wonders.jpush.JPushLogger;
import com.belvalin.android.healthcity_wonders.jpush.JPushManager;
import com.belvalin.android.healthcity_wonders.jpush.JPushUtils;
import com.belvalin.android.healthcity_wonders.ui.chatcache.EaseUserCache;
import com.belvalin.android.healthcity_wonders.ui.hx.ui.MyChatActivity;
import com.belvalin.android.healthcity_wonders.ui.main.MainFragment;
import com.belvalin.android.module.utils.SpUtils;
import com.belvalin.android.module.utils.StatusBarUtils;
import com.belvalin.android.module.utils.LogUtils;
import com.belvalin.android.module.utils.ToastTaskScheduler;
import com.belvalin.android.module.utils.CacheUtils;
import com.belvalin.android.module.utils.ChannelUtils;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends SupportActivity {

    private String channel;
    private MessageReceiver messageReceiver;

    private static final String TAG = "MainActivity";
    /**
     * True between onResume and onPause and false otherwise, so other code can read whether this
     * activity is in the foreground.
     */
    public static boolean resumed = false;

    /**
     * Incremented before each alias request, so the first request made from this class carries
     * sequence 2.
     */
    public static int pushSequence = 1; // 推送请求序列号
    /**
     * A broadcast reaches MessageReceiver only if its action equals this exact string.
     */
    public static final String ACTION_MESSAGE_RECEIVED = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultHorizontalAnimator();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏颜色
        StatusBarUtils.setColor(this);
        setContentView(R.layout.activity_main);
        channel = ChannelUtils.getChannel(this, "SD");
        // Loads the root fragment only on a fresh start; after recreation the fragment manager
        // restores the fragments, and loading again would stack a second MainFragment.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_container, MainFragment.newInstance());
        }
        LogUtils.i(TAG, "channel===" + channel);
        // The push setup runs for this one channel only, so for other channels messageReceiver
        // stays null.
        if ("yunnan".equals(channel)) {
            init();
            registerMessageReceiver();
            setPushAlias();
            JPushLogger.debug(" JPush==RegId:", JPushInterface.getRegistrationID(getApplicationContext()) + "===");
        }
        //清除Tast
        LogUtils.i(TAG, "appId" +  AppApplication.getAppContext().getApplicationInfo().packageName + ","+ AppApplication.getAppContext().getApplicationInfo().processName);
        // Drops any toasts still queued from earlier, so stale messages do not appear on launch.
        ToastTaskScheduler.getInstance().cancelAll();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cookie is overwritten with an empty string rather than removed, so a later read with
        // an empty default returns the same value either way.
        SpUtils.put(AppApplication.getAppContext(), "cookie", "");
        LogUtils.i("==ll1", (String) SpUtils.get(AppApplication.getAppContext(), "cookie", ""));
        //清除缓存文件
        CacheUtils.clearCache(this);
        // The receiver exists only when the "yunnan" branch ran in onCreate, hence the null check.
        if (messageReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        }
    }


    /**
     * Runs on the main thread because it builds a dialog, and is only delivered between onStart
     * and onStop, while the activity is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TeleTextMsg msg) {
        showDoctorAnswerDialog(msg);
    }

    /**
     * 登陆环信并且打开聊天页面
     */
    private void loginHxAndOpenChat(TeleTextMsg teleTextMsg) {
        final String userId = teleTextMsg.getUserId();
        String userPassword = teleTextMsg.getUserPassword();
        final String chatId = teleTextMsg.getChatId();
        final String docName = teleTextMsg.getDocName();
        LogUtils.i(TAG, "userId:" + userId + ",doctorId:" + chatId + ",docName:" + docName);

        // Credentials are stored before the login attempt, so they stay saved even when the login
        // fails.
        SpUtils.put(AppApplication.getAppContext(),
                "easeUserName", userId);
        SpUtils.put(AppApplication.getAppContext(),
                "easePassword", userPassword);

        // Logs out any current session first, so the login below switches to the account from the
        // message instead of keeping the old one.
        if (!TextUtils.isEmpty(EMClient.getInstance().getCurrentUser())) {
            EMClient.getInstance().logout(true);
        }
        //登录聊天服务器
        EMClient.getInstance().login(userId, userPassword, new EMCallBack() {

            @Override
            public void onSuccess() {
                LogUtils.i(TAG, "登录聊天服务器成功！");
                // Set only on success, to the logged-in user id.
                SpUtils.put(AppApplication.getAppContext(), "isLoginHx", userId);
                Bundle bundle = new Bundle();
                bundle.putInt("chatType", EaseConstant.CHATTYPE_SINGLE);
                bundle.putString("userId", chatId);
                //聊天状态标记
                bundle.putString("chatState", "1");
                // With an empty doctor name, no nickname extra is passed and nothing is cached for
                // that chat id.
                if (!TextUtils.isEmpty(docName)) {
                    bundle.putString("extraUserNike", docName);
                    //添加医生信息到缓存中
                    EaseUserCache easeUserCache = new EaseUserCache(AppApplication.getAppContext());
                    EaseUser easeUser = new EaseUser(chatId);
                    easeUser.setNickname(docName);
                    easeUserCache.saveUser(easeUser);
                }
                Intent intent = new Intent(AppApplication.getAppContext(), MyChatActivity.class);
                // Needed because the activity is started from the application context, which has
                // no task of its own.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("conversation", bundle);
                AppApplication.getAppContext().startActivity(intent);

            }

            @Override
            public void onProgress(int progress, String status) {
                LogUtils.i(TAG, "onProgress():" + progress + ",status:" + status);

            }

            @Override
            public void onError(int code, String message) {
                // Clears any partial session after a failed login.
                EMClient.getInstance().logout(false);//登录失败时退出环信
                LogUtils.i(TAG, "登录聊天服务器失败！" + message);
            }
        });
    }

    /**
     * 电话文字咨询有医生接诊后弹出对话框提示用户是否进行咨询的对话框
     */
    private void showDoctorAnswerDialog(TeleTextMsg teleTextMsg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the user must press a button; cancelling only dismisses the dialog
        // and the chat is not opened.
        builder.setTitle("温馨提示").setMessage("医生已接诊，请及时就诊")
                .setCancelable(false)
                .setPositiveButton("确定", (dialog, which) -> loginHxAndOpenChat(teleTextMsg)).setNegativeButton("取消", null).show();
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        resumed = true;
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means events posted while the activity is
        // stopped are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void init() {
        // 初始化 JPush
        JPushInterface.init(getApplicationContext());
    }

    public void registerMessageReceiver() {
        messageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MainActivity.ACTION_MESSAGE_RECEIVED);
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, filter);
    }

    /**
     * Logs each push message it receives, with its extras when present, and does nothing else with
     * the content; any exception is caught and printed so a bad intent cannot crash the receiver.
     */
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (MainActivity.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                    String message = intent.getStringExtra(KEY_MESSAGE);
                    String extras = intent.getStringExtra(KEY_EXTRAS);
                    StringBuilder showMsg = new StringBuilder();
                    showMsg.append("message : " + message + "\n");
                    if (!JPushUtils.isEmpty(extras)) {
                        showMsg.append("extras : " + extras + "\n");
                    }
                    LogUtils.i("JPush===", showMsg.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setPushAlias() {
        LogUtils.log("alias====");
        // An empty default means no alias request is sent when no user name was saved.
        String mAlias = (String) SpUtils.get(AppApplication.getAppContext(), "userName", "");
        LogUtils.i("username===", mAlias + "");
        if (!TextUtils.isEmpty(mAlias)) {
            JPushManager.PushRequest pushRequest = new JPushManager.PushRequest();
            pushRequest.action = JPushManager.ACTION_SET;
            pushSequence++;
            pushRequest.alias = mAlias;
            pushRequest.isAliasAction = true;
            // Sends a set-alias request with the stored user name and the new sequence number.
            JPushManager.getInstance().handleAction(getApplicationContext(), pushSequence, pushRequest);
        }
    }

}
