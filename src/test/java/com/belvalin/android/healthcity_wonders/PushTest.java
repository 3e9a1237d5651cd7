/*
 * Robolectric tests of push handling. Notifications and custom messages go in through
 * JPushInterface, PushAgent, SystemPushActivity and PushMessageHelper. Their effects are read back
 * as started activities, cache contents and EventBus events. The test registers itself on the
 * default bus and records every posted event in events, and eventsOf filters them by type. The bus
 * and MainActivity.resumed are static, so setUp and tearDown reset them around each test.
 */
package com.belvalin.android.healthcity_wonders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.belvalin.android.healthcity_wonders.bean.EndConsultationEvent;
import com.belvalin.android.healthcity_wonders.bean.JoinConsultationEvent;
import com.belvalin.android.healthcity_wonders.bean.Medicines;
import com.belvalin.android.healthcity_wonders.bean.OfflineEvent;
import com.belvalin.android.healthcity_wonders.bean.TeleTextMsg;
import com.belvalin.android.healthcity_wonders.bean.User;
import com.belvalin.android.healthcity_wonders.bean.UserChangeEvent;
import com.belvalin.android.healthcity_wonders.bean.Yysqd;
import com.belvalin.android.healthcity_wonders.bean.event.PaySuccessEvent;
import com.belvalin.android.healthcity_wonders.bean.event.PrescriptionEvent;
import com.belvalin.android.healthcity_wonders.bean.event.SendPrescriptionEvent;
import com.belvalin.android.healthcity_wonders.cache.MedicineCache;
import com.belvalin.android.healthcity_wonders.cache.UserCache;
import com.belvalin.android.healthcity_wonders.cache.YysqdCache;
import com.belvalin.android.healthcity_wonders.ui.MainActivity;
import com.belvalin.android.healthcity_wonders.ui.hx.ui.MyChatActivity;
import com.belvalin.android.healthcity_wonders.ui.jpushui.JpushActivity;
import com.belvalin.android.healthcity_wonders.ui.jpushui.PushWebFragment;
import com.belvalin.android.healthcity_wonders.ui.jpushui.SystemPushActivity;
import com.belvalin.android.healthcity_wonders.ui.login.LoginActivity;
import com.belvalin.android.healthcity_wonders.util.AppPreferences;
import com.belvalin.android.healthcity_wonders.util.PushInitializer;
import com.belvalin.android.healthcity_wonders.util.PushMessageHelper;
import com.belvalin.android.module.utils.SpUtils;
import com.hyphenate.chat.EMClient;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The recording WebView shadow lets openedPage read back the URL that the push page loaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PushTestSupport.RecordingWebView.class)
public class PushTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Object> events = new ArrayList<>();

    /**
     * With greenrobot's default event inheritance, an Object parameter receives every event type
     * posted while this instance is registered.
     */
    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        // The caches are emptied before registering, so any event posted while clearing them is
        // never recorded.
        UserCache.clear(null);
        YysqdCache.clear();
        MedicineCache.clear(null);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        MainActivity.resumed = false;
    }

    private static UMessage message(String displayType, String custom) {
        UMessage msg = new UMessage();
        // The nanoTime suffix gives every built message its own msg_id.
        msg.msg_id = "m" + System.nanoTime();
        msg.display_type = displayType;
        msg.custom = custom;
        return msg;
    }

    /**
     * Saves a logged-in user with ygjid "G9". The last test shows that the token "u1-1000" yields
     * the user id "u1".
     */
    private static void loginUser(String token) {
        User user = new User();
        user.setToken(token);
        user.put("ygjid", "G9");
        UserCache.save(user, null);
    }

    /**
     * Keeps only the events of the given runtime type, in the order they were posted.
     */
    private <T> List<T> eventsOf(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Object e : events) {
            if (type.isInstance(e)) found.add(type.cast(e));
        }
        return found;
    }

    /**
     * Opens JpushActivity with the given extra, as a tapped notification would, and checks that
     * the page's own title bar is hidden. It returns the first URL that the PushWebFragment
     * loaded.
     */
    private String openedPage(String extra) throws Exception {
        Bundle push = new Bundle();
        push.putString("cn.jpush.android.EXTRA", extra);
        JpushActivity activity = Robolectric.buildActivity(JpushActivity.class,
                new Intent(context, JpushActivity.class).putExtra("JPush", push)).setup().get();
        // The idle lets the fragment transaction commit, so the page can be taken from the
        // fragment manager.
        shadowOf(Looper.getMainLooper()).idle();
        PushWebFragment page = (PushWebFragment) activity.getSupportFragmentManager().getFragments().get(0);
        assertEquals(View.GONE, page.getView().findViewById(R.id.ll_title).getVisibility());
        return PushTestSupport.loadedUrls(page.webView).get(0);
    }

    @Test
    public void anOpenedJPushNotificationLeadsToItsPageAndABadExtraToAnEmptyOne() throws Exception {
        // The extra's value is itself a JSON string, so the page URL sits under params.url inside
        // a string inside the outer object.
        String extra = new JSONObject().put("androidNotification extras key",
                "{\"params\":{\"url\":\"http://127.0.0.1/news/7\"}}").toString();
        // setUp cleared the user, so opening the notification is expected to start LoginActivity
        // and keep the raw extra in its "JPush" bundle.
        JPushInterface.openNotification(context, extra);
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(extra, login.getBundleExtra("JPush").getString("cn.jpush.android.EXTRA"));

        assertEquals("http://127.0.0.1/news/7", openedPage(extra));
        // An extra that is not JSON and a missing extra both make the page load the empty URL, not
        // fail.
        assertEquals("", openedPage("not json"));
        assertEquals("", openedPage(null));
    }

    @Test
    public void aNotificationClickDispatchesByAfterOpen() throws Exception {
        loginUser("u1-1000");
        String[] cases = {"go_url\",\"url\":\"http://127.0.0.1/a", "go_activity\",\"activity\":\""
                + MyChatActivity.class.getName(), "go_app", "go_custom\",\"custom\":\"{\\\"type\\\":\\\"order\\\"}"};
        List<String> opened = new ArrayList<>();
        for (String c : cases) {
            String body = "{\"display_type\":\"notification\",\"body\":{\"after_open\":\"" + c + "\"}}";
            // Only create() is called, because the activity is expected to dispatch and finish
            // inside onCreate.
            SystemPushActivity activity = Robolectric.buildActivity(SystemPushActivity.class,
                    new Intent(context, SystemPushActivity.class).putExtra("body", body)).create().get();
            assertTrue(activity.isFinishing());
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Records the short class name of an explicit intent, the data URI of an implicit one,
            // or null when nothing was started.
            opened.add(next == null ? null : next.getComponent() == null ? next.getDataString()
                    : next.getComponent().getShortClassName());
        }
        // go_url opens its URL, go_activity opens the named chat activity, go_app goes to
        // LoginActivity and go_custom starts nothing. Exactly one PaySuccessEvent is expected
        // across all four cases.
        assertEquals("[http://127.0.0.1/a, .ui.hx.ui.MyChatActivity, .ui.login.LoginActivity, null]", opened.toString());
        assertEquals(1, eventsOf(PaySuccessEvent.class).size());
    }

    @Test
    public void consultationJoinsOnlyForTheUserAndQueueItemElseEnds() {
        loginUser("u1-1000");
        Yysqd yysqd = new Yysqd();
        yysqd.put("id", "q1");
        YysqdCache.save(yysqd, null);
        // The cases are the matching user and queue item, another user, and another queue item.
        // Each case is handled once as a message and once as a notification click, six handlings
        // in all, which must give one join and four end events.
        String[][] cases = {{"u1", "q1"}, {"u2", "q1"}, {"u1", "q2"}};
        for (String[] c : cases) {
            String custom = "{\"type\":\"consultation\",\"userid\":\"" + c[0] + "\",\"queueItemId\":\"" + c[1] + "\"}";
            PushMessageHelper.handleMessage(context, message("notification", custom), false, false);
            PushMessageHelper.handleNotification(context, message("notification", custom), true);
        }
        assertEquals(1, eventsOf(JoinConsultationEvent.class).size());
        assertEquals(4, eventsOf(EndConsultationEvent.class).size());
    }

    @Test
    public void registeringStoresTheTokenAndTeletextIsAnEventWhenSilentElseOpensTheChat() {
        // register stores the push device token under "PushDeviceToken"; only its presence is
        // checked.
        PushInitializer.register(context);
        String token = (String) SpUtils.get(context, "PushDeviceToken", "");
        assertFalse(token.isEmpty());
        EMClient.getInstance().logout(false);
        // The account named in the message is created so the handler can log the chat client into
        // it.
        EMClient.getInstance().createAccount("p5", "pw5");
        String custom = "{\"type\":\"teletext\",\"jmUserid\":\"p5\",\"jmPassword\":\"pw5\",\"chatId\":\"doc5\",\"name\":\"Dr. Wang\"}";

        // While the main screen counts as resumed, the teletext message becomes a TeleTextMsg
        // event and starts no activity.
        MainActivity.resumed = true;
        PushAgent.getInstance(context).deliverMessage(message("notification", custom));
        assertEquals("doc5", eventsOf(TeleTextMsg.class).get(0).getChatId());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // With the main screen not resumed and another chat user logged in, the same message opens
        // MyChatActivity for chatId doc5 and switches the chat login to p5. No second event is
        // posted, so the count stays 1.
        MainActivity.resumed = false;
        EMClient.getInstance().createAccount("p4", "pw4");
        EMClient.getInstance().login("p4", "pw4", null);   // another chat user is logged in
        PushAgent.getInstance(context).deliverMessage(message("notification", custom));
        assertEquals(1, eventsOf(TeleTextMsg.class).size());
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("doc5", chat.getBundleExtra("conversation").getString("userId"));
        assertEquals("p5", EMClient.getInstance().getCurrentUser());
        // The chat client is a singleton, so logging out here keeps its state from reaching later
        // tests.
        EMClient.getInstance().logout(false);
    }

    @Test
    public void aLaterLoginOfTheSameUserElsewhereTakesThisOneOffline() {
        PushInitializer.register(context);
        loginUser("u1-1000");
        // Each case pairs a user id with a timestamp, checked against the cached user from the
        // token "u1-1000". Only one of the three cases is expected to post an OfflineEvent.
        String[][] cases = {{"u1", "999"}, {"u2", "2000"}, {"u1", "1000"}};
        for (String[] c : cases) {
            String custom = "{\"type\":\"multiterminal\",\"userid\":\"" + c[0] + "\",\"timestamp\":\"" + c[1] + "\"}";
            // The display type "custom" sends these in as custom messages, not notifications.
            PushAgent.getInstance(context).deliverMessage(message("custom", custom));
        }
        assertEquals(1, eventsOf(OfflineEvent.class).size());
    }

    private void handleEachType() {
        // The three types each carry the drug name "A". Without a user they must do nothing; with
        // a user they post events in this order and fill the medicine cache.
        for (String type : new String[]{"toCfxq", "order", "prescription"}) {
            String custom = "{\"type\":\"" + type + "\",\"ypmc\":\"A\"}";
            PushMessageHelper.handleMessage(context, message("notification", custom), false, false);
        }
    }

    @Test
    public void prescriptionOrderAndMedicineMessagesNeedALoggedInUser() {
        handleEachType();
        assertTrue(events.isEmpty());
        assertNull(MedicineCache.getMedicines());

        loginUser("u1-1000");
        // Clearing here drops the UserChangeEvent that loginUser just posted, so only the three
        // message events are counted.
        events.clear();
        handleEachType();
        assertEquals(3, events.size());
        assertTrue(events.get(0) instanceof SendPrescriptionEvent && events.get(2) instanceof PrescriptionEvent);
        assertEquals("A", MedicineCache.getMedicines().get("ypmc"));
        // The cached medicine gains a ygjxx map holding csdm "2" and the logged-in user's ygjid
        // "G9".
        assertEquals("2", ((Map<?, ?>) MedicineCache.getMedicines().get("ygjxx")).get("csdm"));
        assertEquals("G9", ((Map<?, ?>) MedicineCache.getMedicines().get("ygjxx")).get("ygjid"));

        MedicineCache.clear(null);
        // After the cache is cleared, a single toCfxq notification click must rebuild the cached
        // medicine together with the user's ygjid.
        PushMessageHelper.handleNotification(context, message("notification", "{\"type\":\"toCfxq\"}"), false);
        assertEquals("G9", ((Map<?, ?>) MedicineCache.getMedicines().get("ygjxx")).get("ygjid"));
    }

    @Test
    public void cachedValuesExpireAndTheUserCachePostsChangesOnly() throws Exception {
        // The third argument is a lifetime short enough to run out during the 1100 ms sleep below.
        AppPreferences.getInstance().putString("k", "v", 1);
        assertEquals("v", AppPreferences.getInstance().getString("k", "none"));
        Thread.sleep(1100); // the cache reads the wall clock
        assertEquals("none", AppPreferences.getInstance().getString("k", "none"));

        // Saving the same user twice and clearing twice yields just two change events, one
        // carrying u1 and one carrying null. A save or clear that changes nothing posts no event.
        loginUser("u1-1000");
        loginUser("u1-1000");
        UserCache.clear(null);
        UserCache.clear(null);
        List<UserChangeEvent> changes = eventsOf(UserChangeEvent.class);
        assertEquals(2, changes.size());
        assertEquals("u1", changes.get(0).user.getUserid());
        assertNull(changes.get(1).user);
        assertNull(UserCache.getUser());

        boolean[] saved = new boolean[1];
        // The save callback must run, and saving or clearing medicines must not add a
        // UserChangeEvent.
        MedicineCache.save(new Medicines(), () -> saved[0] = true);
        MedicineCache.clear(null);   // medicines are no user change
        assertTrue(saved[0]);
        assertEquals(2, eventsOf(UserChangeEvent.class).size());
    }
}
