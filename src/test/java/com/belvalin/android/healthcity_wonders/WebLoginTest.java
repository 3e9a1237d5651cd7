/*
 * Tests LoginFragment hosted alone in a plain SupportActivity through NativeScreensHelper.host,
 * with RecordingWebView shadowing its WebView. Each test seeds SpUtils preferences and shows the
 * login page. It reads what native pushed to the page with lastCallOf, then plays the page's
 * gotoHome call with PagePlayer.send. It finally checks the stored preferences and the activities
 * started. controller keeps the host so a test can drive its lifecycle or check that it finishes.
 */
package com.belvalin.android.healthcity_wonders;

import static com.belvalin.android.healthcity_wonders.PushTestSupport.lastCallOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;

import com.belvalin.android.healthcity_wonders.ui.MainActivity;
import com.belvalin.android.healthcity_wonders.ui.base.PagePlayer;
import com.belvalin.android.healthcity_wonders.ui.hx.ui.MyChatActivity;
import com.belvalin.android.healthcity_wonders.ui.jpushui.JpushActivity;
import com.belvalin.android.healthcity_wonders.ui.login.LoginFragment;
import com.belvalin.android.module.utils.SpUtils;

import java.time.Duration;

import me.yokeyword.fragmentation.SupportActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

/** The login page in a host of its own: LoginActivity's signature check stays in force. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PushTestSupport.RecordingWebView.class)
public class WebLoginTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<SupportActivity> controller;

    private LoginFragment show(LoginFragment fragment) {
        // Keeps the host controller for the lifecycle and isFinishing checks that follow.
        controller = NativeScreensHelper.host(fragment);
        return fragment;
    }

    private String loginUrl() {
        // The login URL is UrlConfig.host joined with the loginPath string resource.
        return UrlConfig.host + context.getString(R.string.loginPath);
    }

    @Test
    public void savedLoginInfoGoesToThePageAndGotoHomeOpensMainAndThePushedPage() throws Exception {
        SpUtils.put(context, "userName", "alice");
        SpUtils.put(context, "password", "pw1");
        SpUtils.put(context, "isSavePass", "true");
        Bundle push = new Bundle();
        // A JPush extra given to the fragment must reach JpushActivity after the login succeeds.
        push.putString("cn.jpush.android.EXTRA", "{}");
        LoginFragment login = show(LoginFragment.newInstanceWithJPush(loginUrl(), false, false, push));
        assertEquals(loginUrl(), PushTestSupport.loadedUrls(login.webView).get(0));
        JSONObject info = lastCallOf(login.webView, "initLoginInfo");
        assertEquals("alice", info.getString("username"));
        // The saved-password flag reaches the page under the key isSavaPass, with that spelling.
        assertEquals("true", info.getString("isSavaPass"));

        // A cookie set for the login URL before gotoHome must be copied into the "cookie"
        // preference.
        CookieManager.getInstance().setCookie(loginUrl(), "sid=42");
        PagePlayer.send(login.webView, "gotoHome", "{\"username\":\"bob\",\"password\":\"pw2\",\"isSavePass\":\"false\"}");
        assertEquals("bob", SpUtils.get(context, "userName", ""));
        assertTrue(((String) SpUtils.get(context, "cookie", "")).contains("sid=42"));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent pushed = app.getNextStartedActivity(); // the latest first
        assertEquals(JpushActivity.class.getName(), pushed.getComponent().getClassName());
        assertEquals("{}", pushed.getBundleExtra("JPush").getString("cn.jpush.android.EXTRA"));
        // MainActivity is popped second, so it was started before JpushActivity.
        assertEquals(MainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        // After a successful login the host activity itself must finish.
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void aConversationBundleOpensThatChatAfterLogin() throws Exception {
        Bundle conversation = new Bundle();
        conversation.putString("userId", "doc7");
        LoginFragment login = show(LoginFragment.newInstanceWithConversation(loginUrl(), false, true, conversation));
        // A gotoHome carrying only a username still finishes the login and opens the chat from the
        // conversation bundle.
        PagePlayer.send(login.webView, "gotoHome", "{\"username\":\"bob\"}");
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent chat = app.getNextStartedActivity();
        assertEquals(MyChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("doc7", chat.getBundleExtra("conversation").getString("userId"));
        assertEquals(MainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deqingSavesPasswordsTheGuideSlidesOutAndStopClearsThePage() throws Exception {
        // On the deqing channel, the page is told to save passwords even though isSavePass is
        // stored empty.
        PushTestSupport.setChannel("deqing");
        SpUtils.put(context, "userName", "carol");
        SpUtils.put(context, "isSavePass", "");
        LoginFragment login = show(LoginFragment.newInstance(loginUrl(), false, false));
        assertEquals("true", lastCallOf(login.webView, "initLoginInfo").getString("isSavaPass"));
        View guide = login.getView().findViewById(R.id.img_guide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // Three looper seconds are enough for the guide image to go from visible to gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, guide.getVisibility());

        // After the host stops, the latest initLoginInfo sent to the page carries an empty
        // username and password.
        controller.pause().stop();
        JSONObject info = lastCallOf(login.webView, "initLoginInfo");
        assertEquals("", info.getString("username"));
        assertEquals("", info.getString("password"));
    }
}
