/*
 * Exercises MainActivity under Robolectric: the bottom-bar tabs and fragment switching, the cookie
 * reset on destroy, push setup for the yunnan channel, and the EventBus message that leads into a
 * doctor chat. The test class subscribes to TabSelectedEvent on the activity-scoped bus and
 * collects the positions in reselected. start() creates and shows the screen, then idles the main
 * looper so posted setup has run.
 */
package com.belvalin.android.healthcity_wonders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.belvalin.android.healthcity_wonders.bean.TeleTextMsg;
import com.belvalin.android.healthcity_wonders.ui.MainActivity;
import com.belvalin.android.healthcity_wonders.ui.main.HomeFragment;
import com.belvalin.android.healthcity_wonders.ui.hx.ui.MyChatActivity;
import com.belvalin.android.healthcity_wonders.ui.view.ScrollWebview;
import com.belvalin.android.module.entity.eventbus.TabSelectedEvent;
import com.belvalin.android.module.utils.LogUtils;
import com.belvalin.android.module.utils.SpUtils;
import com.belvalin.android.module.widget.BottomBar;
import com.hyphenate.chat.EMClient;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.eventbusactivityscope.EventBusActivityScope;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Integer> reselected = new ArrayList<>();

    @Subscribe
    public void onTabSelected(TabSelectedEvent event) {
        // Records the position of each TabSelectedEvent. Nothing arrives before the test registers
        // on the activity's scoped bus.
        reselected.add(event.position);
    }

    private ActivityController<MainActivity> start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void tabsShowTheFirstPageSwitchReselectPostsAnEventBackFinishesAndDestroyBlanksTheCookie() {
        // Only create and start run at first, which shows that the home page's URL is loaded
        // before the activity resumes.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
        HomeFragment home = (HomeFragment) HomeTabsConfig.fragments[0];
        assertEquals(UrlConfig.homeUrl, shadowOf(home.webView).getLastLoadedUrl());
        MainActivity activity = controller.postCreate(null).resume().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        EventBusActivityScope.getDefault(activity).register(this);
        BottomBar bar = activity.findViewById(R.id.bottomBar);
        // There is one bar item per configured fragment. The first item is selected and its
        // fragment shown, while the others stay hidden.
        assertEquals(HomeTabsConfig.fragments.length, bar.getChildCount());
        assertEquals(0, bar.getCurrentItemPosition());
        assertTrue(home.isVisible());
        assertTrue(HomeTabsConfig.fragments[1].isHidden());
        ScrollWebview scrolled = new ScrollWebview(activity);
        // The home fragment listens to a new ScrollWebview's scrolling, and after a 600 px scroll
        // its title bar background is the primary colour.
        scrolled.setOnScrollChangeListener(home);
        scrolled.scrollTo(0, 600);   // the home title bar turns solid 500 down the page
        assertEquals(context.getResources().getColor(R.color.colorPrimary),
                ((ColorDrawable) home.getView().findViewById(R.id.ll_title).getBackground()).getColor());
        bar.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(HomeTabsConfig.fragments[2].isVisible());
        assertTrue(HomeTabsConfig.fragments[0].isHidden());
        // Selecting a different tab only switches fragments and posts no TabSelectedEvent.
        assertTrue(reselected.isEmpty());
        bar.getChildAt(2).performClick();
        // Clicking the already selected tab posts one event carrying its position, 2.
        assertEquals(java.util.Collections.singletonList(2), reselected);

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        SpUtils.put(context, "cookie", "sid=1");
        controller.pause().stop().destroy();
        // After destroy the cookie is the empty string rather than removed, since the default "x"
        // is not returned.
        assertEquals("", SpUtils.get(context, "cookie", "x"));
    }

    @Test
    public void yunnanSetsUpJPushWithTheAliasAndItsReceiverGetsMessages() {
        // The channel and user name are stored before start() so the screen sees them when it is
        // created. The stored user name becomes the push alias.
        PushTestSupport.setChannel("yunnan");
        SpUtils.put(context, "userName", "dave");
        int sequence = MainActivity.pushSequence;
        ActivityController<MainActivity> controller = start();
        assertFalse(JPushInterface.getRegistrationID(context).isEmpty());
        assertEquals("dave", JPushInterface.getAlias(context));
        // Each creation on this channel raises the static pushSequence by one.
        assertEquals(sequence + 1, MainActivity.pushSequence);

        // Debug logging is switched on around the delivery so that the receiver writes its line
        // under the "JPush===" tag, carrying the message and its extras.
        LogUtils.setDebugEnabled(true);
        JPushInterface.deliverMessage(context, "hello", "{\"k\":1}");
        shadowOf(Looper.getMainLooper()).idle();
        LogUtils.setDebugEnabled(false);
        String shown = ShadowLog.getLogsForTag("JPush===").get(0).msg;
        assertTrue(shown, shown.contains("message : hello") && shown.contains("extras : {\"k\":1}"));
        controller.pause().stop().destroy();
        controller = start();   // opened again: only the new screen's receiver gets the next message
        LogUtils.setDebugEnabled(true);
        JPushInterface.deliverMessage(context, "again", "");
        shadowOf(Looper.getMainLooper()).idle();
        LogUtils.setDebugEnabled(false);
        // The first delivery wrote one line, so a total of two means the destroyed screen's
        // receiver wrote nothing for the second message.
        assertEquals(2, ShadowLog.getLogsForTag("JPush===").size());
        controller.pause().stop().destroy();
    }

    @Test
    public void aTeletextMessageShowsTheDoctorDialogAndOkOpensTheChat() {
        EMClient.getInstance().logout(false);
        EMClient.getInstance().createAccount("patient9", "pw9");
        EMClient.getInstance().createAccount("patient8", "pw8");
        // The chat login is a different account from the one the message names, so the OK button
        // has to switch accounts.
        EMClient.getInstance().login("patient8", "pw8", null);   // another chat user is logged in
        ActivityController<MainActivity> controller = start();
        TeleTextMsg msg = new TeleTextMsg();
        msg.setUserId("patient9");
        msg.setUserPassword("pw9");
        msg.setChatId("doctor3");
        // Posting on the default EventBus makes MainActivity show the dialog synchronously, so the
        // dialog is read right after.
        EventBus.getDefault().post(msg);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("医生已接诊，请及时就诊", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // OK logs in as the message's user and starts MyChatActivity, with the chat id as "userId"
        // in the "conversation" bundle.
        assertEquals("patient9", EMClient.getInstance().getCurrentUser());
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("doctor3", chat.getBundleExtra("conversation").getString("userId"));
        // Logs out so the shared EMClient login does not leak into other tests.
        EMClient.getInstance().logout(false);
        controller.pause().stop().destroy();
    }
}
