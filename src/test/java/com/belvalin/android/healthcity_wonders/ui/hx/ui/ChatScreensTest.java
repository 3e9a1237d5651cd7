/*
 * Drives the chat screens under Robolectric: the chat activity sending a text to a robot contact
 * and opening the image picker, the custom row provider choosing row types for call messages, and
 * the conversation list refreshing, caching a sender's nickname on tap and surviving recreation.
 * Each test stores its login, contacts and profile values before building an activity, because the
 * activity reads them while it is set up. After every test ChatTestSupport.dropSingletons runs, so
 * one test's chat state does not carry into the next. Views are found by tags such as ease_input
 * and ease_send rather than by ids.
 */
package com.belvalin.android.healthcity_wonders.ui.hx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvalin.android.healthcity_wonders.ui.chat.ChatFragment;
import com.belvalin.android.healthcity_wonders.ui.chatcache.ChatTestSupport;
import com.belvalin.android.healthcity_wonders.ui.chatcache.EaseUserCache;
import com.belvalin.android.healthcity_wonders.ui.chatcache.dao.RobotDao;
import com.belvalin.android.healthcity_wonders.ui.hx.domain.RobotUser;
import com.belvalin.android.module.utils.SpUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest {
    /**
     * Robolectric's application for the current test, used as the context for the DAO, SpUtils and
     * intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void dropChat() throws Exception {
        ChatTestSupport.dropSingletons();
    }

    @Test
    public void robotChatSendsWithTheSendersProfileAndTheGalleryOpensThePicker() throws Exception {
        // The robot is saved through RobotDao before the activity is built, so the chat opened for
        // robot1 can treat its peer as a robot; the sent message is then expected to carry
        // em_robot_message set to true.
        RobotUser robot = new RobotUser("robot1");
        robot.setNickname("Bot");
        new RobotDao(app).saveContact(robot);
        // The sender's nickname and photo are stored under easeNickname and easePhoto; the
        // assertions below expect them copied onto the sent message as send_nickname and
        // headImageUrl.
        SpUtils.put(app, "easeNickname", "Me");
        SpUtils.put(app, "easePhoto", "http://img/me.png");
        ChatTestSupport.startLoggedInAs("me");
        // The activity reads its peer from a Bundle extra named conversation holding chatType and
        // userId, the same shape the list screen's tap produces in the third test.
        Bundle conversation = new Bundle();
        conversation.putInt("chatType", 1);
        conversation.putString("userId", "robot1");
        MyChatActivity activity = Robolectric.buildActivity(MyChatActivity.class,
                new Intent(app, MyChatActivity.class).putExtra("conversation", conversation)).setup().get();
        View screen = activity.getWindow().getDecorView();

        ((EditText) screen.findViewWithTag("ease_input")).setText("hello");
        screen.findViewWithTag("ease_send").performClick();
        // The message is read back from the client's conversation for robot1, so the check covers
        // what was stored and not only what is drawn; a list count of 1 confirms the screen shows
        // just that message.
        EMMessage sent = EMClient.getInstance().chatManager().getConversation("robot1").getLastMessage();
        assertEquals("Me", sent.getStringAttribute("send_nickname", null));
        assertEquals("http://img/me.png", sent.getStringAttribute("headImageUrl", null));
        assertTrue(sent.getBooleanAttribute("em_robot_message", false));
        assertEquals(1, ((ListView) screen.findViewWithTag("ease_messages")).getAdapter().getCount());

        // The menu item tagged ease_menu_12 is expected to start ACTION_PICK on external image
        // storage; the shadow only records the intent, so nothing is launched.
        screen.findViewWithTag("ease_menu_12").performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picker.getData());
    }

    @Test
    public void chatRowTypesOfVoiceAndVideoCalls() {
        // The provider comes from a bare ChatFragment that is not attached to any activity, so
        // only its row-type choice is exercised.
        EaseCustomChatRowProvider rows = new ChatFragment().onSetCustomChatRowProvider();
        // A received text with both call flags maps to 2, and a sent text with only the video flag
        // maps to 3. An image with the voice flag and a text with no flags both map to 0, so the
        // flags count only on text messages.
        EMMessage both = ChatTestSupport.received(EMMessage.Type.TXT, "doc1");
        both.setAttribute("is_voice_call", true);
        both.setAttribute("is_video_call", true);
        EMMessage videoSent = EMMessage.createTxtSendMessage("call", "doc1");
        videoSent.setAttribute("is_video_call", true);
        EMMessage image = ChatTestSupport.received(EMMessage.Type.IMAGE, "doc1");
        image.setAttribute("is_voice_call", true);
        assertEquals(2, rows.getCustomChatRowType(both));
        assertEquals(3, rows.getCustomChatRowType(videoSent));
        assertEquals(0, rows.getCustomChatRowType(image));
        assertEquals(0, rows.getCustomChatRowType(EMMessage.createTxtSendMessage("hi", "doc1")));
    }

    @Test
    public void conversationListRefreshesAndATapCachesTheNicknameAndOpensTheChat() throws Exception {
        ChatTestSupport.startLoggedInAs("me");
        // One conversation exists before the list is built, so its first load shows exactly one
        // row.
        ChatTestSupport.deliverText("doc1", "hello");
        ActivityController<MyConversationListActivity> screen = Robolectric.buildActivity(MyConversationListActivity.class).setup();
        MyConversationListActivity activity = screen.get();
        assertEquals("会话列表", activity.getSupportActionBar().getTitle());
        ListView list = activity.getWindow().getDecorView().findViewWithTag("ease_conversations");
        assertEquals(1, list.getAdapter().getCount());

        // The second message arrives after the screen is up; idling the main looper lets the list
        // refresh run and raises the count to 2. Its send_nickname is the value the tap below is
        // expected to cache.
        ChatTestSupport.deliverText("doc2", "hi").setAttribute("send_nickname", "Dr Wang");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 is expected to be doc2. The tap builds a MyChatActivity intent with the same
        // conversation Bundle shape and stores the sender's nickname in EaseUserCache, and the
        // chat built from that intent shows the cached nickname as its title.
        list.performItemClick(null, 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyChatActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("doc2", intent.getBundleExtra("conversation").getString("userId"));
        assertEquals("Dr Wang", new EaseUserCache(app).getContactList().get("doc2").getNickname());
        ActivityController<MyChatActivity> chat = Robolectric.buildActivity(MyChatActivity.class, intent).setup();
        assertEquals("Dr Wang", ((TextView) chat.get().getWindow().getDecorView().findViewWithTag("ease_title")).getText().toString());

        // turned screens keep one chat and one list, and the list still refreshes
        chat.recreate();
        // Exactly one fragment after recreate means the restored fragment is reused rather than a
        // second one being added on top of it.
        assertEquals(1, chat.get().getSupportFragmentManager().getFragments().size());
        screen.recreate();
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
        // The third delivery must reach the recreated list, which is why the list view is looked
        // up again from screen.get() instead of reusing the old reference.
        ChatTestSupport.deliverText("doc3", "hey");
        shadowOf(Looper.getMainLooper()).idle();
        list = screen.get().getWindow().getDecorView().findViewWithTag("ease_conversations");
        assertEquals(3, list.getAdapter().getCount());
    }
}
