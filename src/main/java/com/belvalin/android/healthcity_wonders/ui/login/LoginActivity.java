/*
 * Hosts the login screen. On create it checks the app signature first. If that check fails it
 * shows a warning and closes after one second, without building any layout. Otherwise it blocks
 * screenshots and sets up the status bar and layout. It then places a LoginFragment in
 * fl_container, whose URL is built from the stored server address. The intent's "isLogout" flag
 * and any "conversation" or "JPush" bundle are passed on to that fragment. A rooted device only
 * gets a warning toast, and the login flow still continues.
 */
package com.belvalin.android.healthcity_wonders.ui.login;

import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.belvalin.android.healthcity_wonders.AppApplication;
import com.belvalin.android.healthcity_wonders.R;
import com.belvalin.android.healthcity_wonders.UrlConfig;
import com.belvalin.android.healthcity_wonders.util.RootDetector;
import com.belvalin.android.healthcity_wonders.util.SignatureVerifier;
import com.belvalin.android.module.base.BaseAntiActivity;
import com.belvalin.android.module.utils.LeakUtils;
import com.belvalin.android.module.utils.LogUtils;
import com.belvalin.android.module.utils.SpUtils;
import com.belvalin.android.module.utils.StatusBarUtils;
import com.belvalin.android.module.utils.ToastUtils;

public class LoginActivity extends BaseAntiActivity {
    private static final String TAG = "LoginActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ((!SignatureVerifier.isSignatureValid(this))) {
            ToastUtils.showLong(this, "当前APP不是官方正版应用！！！即将退出！");
            // The delay gives the toast time to show before finish. The return skips
            // setContentView, so the activity closes with no content.
            new Handler().postDelayed(() -> finish(), 1000);
            return;
        }
        // FLAG_SECURE keeps this window out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        StatusBarUtils.setStatusBar(this);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        setupFragment();
        if (RootDetector.isRooted()) {
            ToastUtils.showLong(this, "当前手机已被root，请注意保护账号安全");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LeakUtils.release(this);
    }

    private void setupFragment() {
        loadLoginFragment();
    }

    private void loadLoginFragment() {
        boolean loginout = getIntent().getBooleanExtra("isLogout", false);

        // A saved "serverUrl" wins; if none is saved, the current UrlConfig.host is kept. loginUrl
        // is that host with the loginPath string appended directly.
        UrlConfig.host = (String) SpUtils.get(AppApplication.getAppContext(), "serverUrl", UrlConfig.host);
        UrlConfig.loginUrl = UrlConfig.host + getString(R.string.loginPath);
        LogUtils.i(TAG, UrlConfig.host);


        Bundle conversationBundle = getIntent().getBundleExtra("conversation");
        Bundle jPushBundle = getIntent().getBundleExtra("JPush");
        LoginFragment loginFragment;
        // If both bundles are present, the conversation bundle takes precedence over the JPush
        // bundle. In every branch the fragment gets hasNavigation false.
        if (conversationBundle != null) {
            loginFragment = LoginFragment.newInstanceWithConversation(UrlConfig.loginUrl, false, loginout, conversationBundle);
        } else if (jPushBundle != null) {
            //极光推送
            LogUtils.i(TAG, "jPushBundle===" + jPushBundle.toString());
            loginFragment = LoginFragment.newInstanceWithJPush(UrlConfig.loginUrl, false, loginout, jPushBundle);
        } else {
            loginFragment = LoginFragment.newInstance(UrlConfig.loginUrl, false, loginout);
        }
        loadRootFragment(R.id.fl_container, loginFragment);
    }
}
