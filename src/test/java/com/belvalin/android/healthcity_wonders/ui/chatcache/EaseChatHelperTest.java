/*
 * Robolectric tests of what EaseChatHelper does after init. They check which nickname and avatar
 * its profile provider returns, when an incoming message raises a notification and which screen
 * that notification opens, and how a conference command is shown. The inputs are preferences
 * written through SpUtils (avatar, user name, cookie) and users saved to EaseUserCache. Each test
 * resets the chat through ChatTestSupport, and the @After method resets it again so that no later
 * test inherits a logged-in user or listeners.
 */
package com.belvalin.android.healthcity_wonders.ui.chatcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belvalin.android.healthcity_wonders.ui.hx.ui.MyChatActivity;
import com.belvalin.android.healthcity_wonders.ui.hx.ui.MyConversationListActivity;
import com.belvalin.android.healthcity_wonders.ui.login.LoginActivity;
import com.belvalin.android.module.utils.SpUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EaseChatHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void dropChat() throws Exception {
        // Runs even when a test fails, so a failed test does not leave a logged-in chat behind.
        ChatTestSupport.dropSingletons();
    }

    @Test
    public void profileProviderRules() throws Exception {
        // The logged-in user's own avatar and name come from these preferences, not from the user
        // cache.
        SpUtils.put(app, "easePhoto", "http://img/me.png");
        SpUtils.put(app, "userName", "Me");
        save("doc1", "Dr Li");
        // doc3 is cached with an empty nickname so that the fallback checked below has something
        // to work on.
        save("doc3", "");
        // The test resets and calls init by hand instead of using startLoggedInAs, because it must
        // query the provider between init and login.
        ChatTestSupport.dropSingletons();
        EaseChatHelper.getInstance().init(app);
        EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
        assertNull(provider.getUser("doc1").getNickname());   // looked up before the chat login
        // After login, getContacts holds doc1 with its cached nickname Dr Li, which the lookup
        // before login did not return.
        EMClient.getInstance().createAccount("me", "secret");
        EMClient.getInstance().login("me", "secret", null);
        assertEquals("Dr Li", EaseChatHelper.getInstance().getContacts().get("doc1").getNickname());

        // "me" is the logged-in user, so this user is built from the preferences set above.
        EaseUser me = provider.getUser("me");
        assertEquals("Me", me.getNickname());
        assertEquals("http://img/me.png", me.getAvatar());
        assertEquals("Dr Li", provider.getUser("doc1").getNickname());
        // An empty cached nickname falls back to the user id, here "doc3".
        assertEquals("doc3", provider.getUser("doc3").getNickname());
        // An unknown user still gets a non-null EaseUser, but with no nickname.
        assertNull(provider.getUser("zhang").getNickname());
        // a doctor cached while the app runs is found as well
        save("doc2", "Dr Wang");
        assertEquals("Dr Wang", provider.getUser("doc2").getNickname());
    }

    @Test
    public void newMessageNotifiesOnlyWithNoScreenInFrontAndItsIntentDependsOnTheCookie() throws Exception {
        // This screen is built and set up before the chat singletons are reset and init runs.
        ActivityController<MyConversationListActivity> before = Robolectric.buildActivity(MyConversationListActivity.class).setup();
        ChatTestSupport.startLoggedInAs("me");
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // This screen is started after init; while it is in front, incoming messages must not
        // notify.
        ActivityController<MyConversationListActivity> screen = Robolectric.buildActivity(MyConversationListActivity.class).setup();
        before.pause().stop();   // a screen started before the chat was set up leaves
        ChatTestSupport.deliverText("doc1", "in front");
        // The later screen is still resumed, so no notification is raised even though the earlier
        // one has stopped.
        assertEquals(0, notifications.size());

        screen.pause().stop();
        // With no screen resumed and a non-empty cookie, the notification opens MyChatActivity
        // directly.
        SpUtils.put(app, "cookie", "sid=1");
        ChatTestSupport.deliverText("doc1", "hello");
        Intent intent = shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(MyChatActivity.class.getName(), intent.getComponent().getClassName());
        Bundle conversation = intent.getBundleExtra("conversation");
        // A single chat gives chatType 1, the sender as userId and the logged-in user as toUserId.
        assertEquals(1, conversation.getInt("chatType"));
        assertEquals("doc1", conversation.getString("userId"));
        assertEquals("me", conversation.getString("toUserId"));

        // For a group message, the group id, which is the message's recipient, becomes the userId,
        // and chatType becomes 2; the sender doc1 is not used.
        EMMessage group = EMMessage.createTxtSendMessage("hello all", "group7");
        group.setChatType(EMMessage.ChatType.GroupChat);
        group.setFrom("doc1");
        ChatTestSupport.deliver(group);
        conversation = shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent().getBundleExtra("conversation");
        assertEquals(2, conversation.getInt("chatType"));
        assertEquals("group7", conversation.getString("userId"));

        // With an empty cookie, the notification leads to LoginActivity but still carries the
        // conversation bundle.
        SpUtils.put(app, "cookie", "");
        ChatTestSupport.deliverText("doc1", "again");
        intent = shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.hasExtra("conversation"));
    }

    @Test
    public void conferenceCommandShowsItsName() throws Exception {
        ChatTestSupport.startLoggedInAs("me");
        EMMessage command = ChatTestSupport.received(EMMessage.Type.CMD, "doc1");
        // This command action, together with the em_apns_ext attribute as its text, makes the
        // helper show that text in a toast.
        command.addBody(new EMCmdMessageBody("__Call_ReqP2P_ConferencePattern"));
        command.setAttribute("em_apns_ext", "Ward round");
        ChatTestSupport.deliver(command);
        assertEquals("Ward round", ShadowToast.getTextOfLatestToast());
    }

    private void save(String name, String nickname) {
        EaseUser user = new EaseUser(name);
        user.setNickname(nickname);
        // Each call writes through a new EaseUserCache on the application, so the provider has to
        // read users saved by other cache instances, including doc2, which is saved after login.
        new EaseUserCache(app).saveUser(user);
    }
}
