/*
 * Stands in for a fresh app start and for the chat server in tests. It clears the three chat
 * singletons by reflection, runs EaseChatHelper's init on the Robolectric application, then
 * creates an account and logs in. It also builds received messages and pushes them through the
 * chat manager's deliverMessages. Clearing must come before init so that init works on new
 * instances rather than ones a previous test left behind.
 */
package com.belvalin.android.healthcity_wonders.ui.chatcache;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.controller.EaseUI;

import java.lang.reflect.Field;
import java.util.Collections;

import org.robolectric.RuntimeEnvironment;

/** The chat as the app starts it (a fresh process each time), and the server's part. */
public final class ChatTestSupport {

    /** Drops the chat singletons as a restart does, runs init and logs in as the given user. */
    public static void startLoggedInAs(String user) throws Exception {
        // With the instance fields nulled, the getInstance calls that follow do not see an earlier
        // test's helper, EaseUI or EMClient.
        dropSingletons();
        EaseChatHelper.getInstance().init(RuntimeEnvironment.getApplication());
        EMClient.getInstance().createAccount(user, "secret");
        EMClient.getInstance().login(user, "secret", null);
    }

    /** Drops the chat singletons (logged-in user, accounts, listeners) so no later test inherits them. */
    public static void dropSingletons() throws Exception {
        for (Class<?> type : new Class<?>[]{EaseChatHelper.class, EaseUI.class, EMClient.class}) {
            // Each class must declare a static field named exactly instance; otherwise
            // getDeclaredField throws NoSuchFieldException, which this method passes on to the
            // caller.
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            // The target object is null because the field is static.
            instance.set(null, null);
        }
    }

    /**
     * Sets only the type and the sender; callers add the body and any attributes before
     * delivering.
     */
    public static EMMessage received(EMMessage.Type type, String from) {
        EMMessage message = EMMessage.createReceiveMessage(type);
        message.setFrom(from);
        return message;
    }

    /**
     * The returned message is the same object that was handed to the chat manager.
     */
    public static EMMessage deliverText(String from, String text) {
        EMMessage message = received(EMMessage.Type.TXT, from);
        message.addBody(new EMTextMessageBody(text));
        deliver(message);
        return message;
    }

    public static void deliver(EMMessage message) {
        // Wraps the single message in a one-element list, the form deliverMessages takes.
        EMClient.getInstance().chatManager().deliverMessages(Collections.singletonList(message));
    }

    private ChatTestSupport() {
    }
}
