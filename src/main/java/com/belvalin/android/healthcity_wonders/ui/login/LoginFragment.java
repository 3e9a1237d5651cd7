/*
 * Shows the login web page and later routes the user to a pushed item or a chat. Each factory
 * method puts the URL, the flags and an optional push or conversation bundle into the arguments.
 * onCreate copies those arguments into inherited fields, and onHomeOpened later starts the
 * matching activity. onCreateView registers on the activity-scoped event bus and shows a guide
 * image, which a timer hides after three seconds. It also rebuilds the shared UrlConfig addresses
 * from the stored host. The inherited credentials are wiped each time the fragment stops.
 */
package com.belvalin.android.healthcity_wonders.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.belvalin.android.healthcity_wonders.AppApplication;
import com.belvalin.android.healthcity_wonders.R;
import com.belvalin.android.healthcity_wonders.UrlConfig;
import com.belvalin.android.healthcity_wonders.ui.base.BaseWebviewFragment;
import com.belvalin.android.healthcity_wonders.ui.hx.ui.MyChatActivity;
import com.belvalin.android.healthcity_wonders.ui.jpushui.JpushActivity;
import com.belvalin.android.module.utils.ImageUtils;
import com.belvalin.android.module.utils.LogUtils;
import com.belvalin.android.module.utils.SpUtils;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;
import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.Subscribe;

public class LoginFragment extends BaseWebviewFragment {
    /**
     * Created in onCreateView and cancelled in onDestroy, so a pending onFinish does not run after
     * the fragment is gone.
     */
    CountDownTimer countDownTimer;

    /**
     * Takes a View so it can serve as the settings icon's click listener through a method
     * reference. It pushes SetServerFragment onto this fragment's stack.
     */
    private void startSetServerFragment(View view) {
        start(SetServerFragment.newInstance());
    }

    /**
     * hasNavigation and LOGINOUT travel in the arguments, so they are read back in onCreate even
     * after re-creation. No push or conversation bundle is set here, so onHomeOpened starts
     * nothing extra.
     */
    public static LoginFragment newInstance(String URL, boolean hasNavigation, boolean loginOut) {

        LoginFragment fragment = new LoginFragment();

        Bundle args = new Bundle();
        args.putString("URL", URL);
        args.putBoolean("hasNavigation", hasNavigation);
        args.putBoolean("LOGINOUT", loginOut);//退出登录设置Boolean true，,主要用于不跳转引导页
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The conversation bundle is stored under "HXBUNDLE" and read back into pendingConversation in
     * onCreate.
     */
    public static LoginFragment newInstanceWithConversation(String URL, boolean hasNavigation, boolean loginOut, Bundle hxBundle) {

        LoginFragment fragment = new LoginFragment();

        Bundle args = new Bundle();
        args.putString("URL", URL);
        args.putBoolean("hasNavigation", hasNavigation);
        args.putBoolean("LOGINOUT", loginOut);//退出登录
        args.putBundle("HXBUNDLE", hxBundle);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The push bundle is stored under "JPUSHBUNDLE" and read back into pendingPushBundle in onCreate.
     */
    public static LoginFragment newInstanceWithJPush(String URL, boolean hasNavigation, boolean loginOut, Bundle jPushBundle) {

        LoginFragment fragment = new LoginFragment();

        Bundle args = new Bundle();
        args.putString("URL", URL);
        args.putBoolean("hasNavigation", hasNavigation);
        args.putBoolean("LOGINOUT", loginOut);//退出登录
        args.putBundle("JPUSHBUNDLE", jPushBundle);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Reads the saved "serverUrl", falling back to the current host, and rewrites the shared
     * static addresses by plain concatenation. For example, a host H and a path resource P give H
     * followed directly by P, with no separator added. Screens that read UrlConfig afterwards see
     * these values.
     */
    private void updateServerUrls() {
        String host = (String) SpUtils.get(AppApplication.getAppContext(), "serverUrl", UrlConfig.host);
        UrlConfig.host = host;

        UrlConfig.loginUrl = host + getString(R.string.loginPath);
        LogUtils.i("login====setServiceUrl", UrlConfig.loginUrl);
        UrlConfig.homeUrl = host + getString(R.string.homePath);

        //就医
        UrlConfig.treatmentUrl = host + getString(R.string.treatPath);

        //健康
        UrlConfig.measurementUrl = host + getString(R.string.healthPath);

        //自测
        UrlConfig.selfTestUrl = host + getString(R.string.tzPath);

        //个人
        UrlConfig.personalUrl = host + getString(R.string.personPath);

    }

    @Override
    protected void onHomeOpened() {
        super.onHomeOpened();
        // pendingPushBundle is non-null only when this fragment was built with a push bundle. That
        // bundle is passed on under the "JPush" extra key.
        if (pendingPushBundle != null) {
            Intent i = new Intent(AppApplication.getAppContext(), JpushActivity.class);
            i.putExtra("JPush", pendingPushBundle);
            startActivity(i);
        }
        // pendingConversation is non-null only when this fragment was built with a conversation
        // bundle: that chat opens over the main screen.
        if (pendingConversation != null) {
            Intent chat = new Intent(AppApplication.getAppContext(), MyChatActivity.class);
            chat.putExtra("conversation", pendingConversation);
            startActivity(chat);
        }
    }

    /**
     * Loads the static UrlConfig.loginUrl rather than the url argument. The page therefore follows
     * whichever host updateServerUrls or SetServerFragment last wrote.
     */
    @Override
    public void loadPage() {
        LogUtils.i("login====loadWebview", UrlConfig.loginUrl);
        webView.loadUrl(UrlConfig.loginUrl);

    }

    @Override
    protected void registerGotoHomeHandler() {
        super.registerGotoHomeHandler();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the inherited fields keep the values the base class gave them. A
        // missing bundle key yields null, and onHomeOpened then skips starting that activity.
        if (getArguments() != null) {
            url = getArguments().getString("URL");
            hasNavigation = getArguments().getBoolean("hasNavigation");
            loginOut = getArguments().getBoolean("LOGINOUT");//退出登录
            pendingPushBundle = getArguments().getBundle("JPUSHBUNDLE");
            pendingConversation = getArguments().getBundle("HXBUNDLE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The check prevents a second registration, which the event bus rejects, when the view is
        // built again while the fragment stays alive.
        if (!EventBusActivityScope.getDefault(_mActivity).isRegistered(this)) {
            EventBusActivityScope.getDefault(_mActivity).register(this);
        }
        // Returning from a logout skips the guide image. Otherwise the image is shown, and it is
        // loaded only while an activity is attached.
        if (!loginOut) {
            imgGuide.setVisibility(View.VISIBLE);
            FragmentActivity fragmentActivity = getActivity();
            if (fragmentActivity != null)
                ImageUtils.loadImage(fragmentActivity, imgGuide, R.drawable.guide);
        }
        // The interval equals the total, so onTick has nothing to do. onFinish fires once after
        // 3000 ms and slides the guide image out, even if the image was never shown.
        countDownTimer = new CountDownTimer(3000, 3000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                Animation animSlideOut = AnimationUtils.loadAnimation(AppApplication.getAppContext(), R.anim.translate_out_from_right);
                imgGuide.setAnimation(animSlideOut);
                imgGuide.setVisibility(View.GONE);
            }
        }.start();
        // Refreshes UrlConfig from the stored host every time the view is built.
        updateServerUrls();
        // As on the native login, the channels "city" and "newcity" show the server settings icon.
        if ("city".equals(channel) || "newcity".equals(channel)) {
            ivSettings.setVisibility(View.VISIBLE);
            ivSettings.setOnClickListener(this::startSetServerFragment);
        }
        setSwipeBackEnable(false);
        return view;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // This unregister pairs with the registration in onCreateView. Cancelling the timer stops
        // a pending slide-out.
        EventBusActivityScope.getDefault(_mActivity).unregister(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The credentials are wiped whenever the fragment stops, and false is passed to
        // sendLoginInfoToJs. Nothing typed before the stop stays in these fields.
        username = "";
        password = "";
        sendLoginInfoToJs(false);
    }

    /**
     * Any SupportFragment posted on this activity's scoped bus is pushed onto this fragment's
     * stack with start.
     */
    @Subscribe
    public void startBrotherFragment(SupportFragment fragment) {
        start(fragment);
    }

}
