/*
 * Tests the server address screens: SetServerActivity and the fragment opened from the login
 * page's settings icon both check the typed address, save it under serverUrl, rebuild the static
 * URL fields of UrlConfig and AppUrls from it, and restart LoginActivity. Those fields are static
 * and outlive a test in the same sandbox, so every public field of both classes is captured before
 * each test and written back after it. The last test also checks that a native home screen started
 * afterwards talks to the newly saved address.
 */
package com.belvalin.android.healthcity_wonders.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.belvalin.android.healthcity_wonders.AppApplication;
import com.belvalin.android.healthcity_wonders.AppUrls;
import com.belvalin.android.healthcity_wonders.NativeScreensHelper;
import com.belvalin.android.healthcity_wonders.R;
import com.belvalin.android.healthcity_wonders.UrlConfig;
import com.belvalin.android.healthcity_wonders.ui.nativehomepage.view.NativeHomeFragment;
import com.belvalin.android.module.utils.SpUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import backend.LocalBackend;
import me.yokeyword.fragmentation.SupportActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetServerTest {

    /**
     * Holds each public field of UrlConfig and AppUrls with its value; get(null) and set(null)
     * work only because these fields are static.
     */
    private final Map<Field, Object> urls = new HashMap<>();

    // the screens change the static addresses; later tests in this sandbox need them back
    @Before
    public void saveUrls() throws Exception {
        for (Class<?> type : new Class<?>[] {UrlConfig.class, AppUrls.class}) {
            for (Field f : type.getFields()) urls.put(f, f.get(null));
        }
    }

    @After
    public void restoreUrls() throws Exception {
        for (Map.Entry<Field, Object> e : urls.entrySet()) e.getKey().set(null, e.getValue());
    }

    /**
     * Reads the persisted address; the empty default means nothing has been saved yet.
     */
    private static String saved() {
        return (String) SpUtils.get(AppApplication.getAppContext(), "serverUrl", "");
    }

    @Test
    public void activitySavesAValidAddressRebuildsUrlsAndRelaunches() {
        SetServerActivity activity = Robolectric.buildActivity(SetServerActivity.class).setup().get();
        // The surrounding spaces must be trimmed: the saved value and UrlConfig.host are the bare
        // address, and HEALTH_RECORD_URL is that address followed by the healthRecordPath string.
        activity.etServerIp.setText(" http://127.0.0.2:8090 ");
        NativeScreensHelper.click(activity.btnSetIp);
        assertEquals("http://127.0.0.2:8090", saved());
        assertEquals("http://127.0.0.2:8090", UrlConfig.host);
        assertEquals("http://127.0.0.2:8090" + activity.getString(R.string.healthRecordPath), AppUrls.HEALTH_RECORD_URL);
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // CLEAR_TASK on the relaunch intent makes the login screen replace the existing stack
        // rather than sit on top of it.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void activityRefusesAnEmptyOrInvalidAddress() {
        SetServerActivity activity = Robolectric.buildActivity(SetServerActivity.class).setup().get();
        // Captured once, so both refused inputs are compared against the value saved before either
        // attempt.
        String before = saved();
        // The empty string fails the empty check, and 300 lies outside an IPv4 octet's 0 to 255
        // range. Each input must show the same toast, leave the stored address unchanged and keep
        // the screen open; the address is the assertion message, so a failure names the input.
        for (String address : new String[] {"", "http://300.1.2.3"}) {
            activity.etServerIp.setText(address);
            NativeScreensHelper.click(activity.btnSetIp);
            assertEquals(address, "地址为空或不合法！", ShadowToast.getTextOfLatestToast());
            assertEquals(before, saved());
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void loginPageSettingsIconOpensTheServerFragmentWhichSavesAndRelaunches() throws Exception {
        // Port 0 lets the local backend pick a free port. The trailing slash is stripped so that
        // the expected values below, such as server plus loginPath, are built from the bare
        // address.
        LocalBackend backend = LocalBackend.start(0);
        String server = backend.baseUrl().replaceAll("/$", "");
        SupportActivity activity = NativeScreensHelper.host(LoginFragment.newInstance(UrlConfig.loginUrl, false, true)).get();
        activity.findViewById(R.id.ivSettings).performClick();
        // Idling lets the fragment transaction started by the settings click finish, so the server
        // input and button exist before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        EditText address = activity.findViewById(R.id.setserver_edittext);
        address.setText(server);
        NativeScreensHelper.click(activity.findViewById(R.id.setserver_btn));
        assertEquals(server, saved());
        assertEquals(server + activity.getString(R.string.loginPath), UrlConfig.loginUrl);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // the native API follows the new address at once
        RecyclerView home = NativeScreensHelper.host(new NativeHomeFragment()).get().findViewById(R.id.recyclerView);
        NativeScreensHelper.await(() -> home.getAdapter() != null);
        backend.stop();
    }
}
