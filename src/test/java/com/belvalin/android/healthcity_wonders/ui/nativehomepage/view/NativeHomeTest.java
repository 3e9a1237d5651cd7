/*
 * Tests the native home screen against a local backend: the entry list loaded from the server, the
 * health record entry that appends the logged-in user's encrypted ID card, the login-timeout path
 * that clears stored credentials and reopens native login, the remaining entries, and the detail
 * page that loads a URL and closes on a FinishPageMessage. setUp gives every test a fresh backend
 * and a NativeHomeFragment hosted in a SupportActivity, and tearDown stops the backend. Entries
 * are triggered by posting HomeMessageEvent on the default EventBus, so the fragment is already
 * hosted before any test posts.
 */
package com.belvalin.android.healthcity_wonders.ui.nativehomepage.view;

import static com.belvalin.android.healthcity_wonders.NativeScreensHelper.await;
import static com.belvalin.android.healthcity_wonders.NativeScreensHelper.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.belvalin.android.healthcity_wonders.AppApplication;
import com.belvalin.android.healthcity_wonders.AppUrls;
import com.belvalin.android.healthcity_wonders.NativeScreensHelper;
import com.belvalin.android.healthcity_wonders.ui.base.BaseWebviewFragment;
import com.belvalin.android.healthcity_wonders.ui.login.view.NativeLoginActivity;
import com.belvalin.android.healthcity_wonders.ui.map.DrugstoreMapActivity;
import com.belvalin.android.module.crypto.AesCrypto;
import com.belvalin.android.module.entity.eventbus.FinishPageMessage;
import com.belvalin.android.module.entity.eventbus.HomeMessageEvent;
import com.belvalin.android.module.utils.SpUtils;
import com.belvalin.android.module.zxing.activity.CaptureActivity;

import backend.LocalBackend;
import java.security.Provider;
import java.security.Security;
import java.util.Arrays;
import me.yokeyword.fragmentation.SupportActivity;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NativeHomeTest {
    /**
     * Shared by setUp, the tests and tearDown: the backend's base URL builds expected page URLs,
     * and activity is the first place started intents are looked for.
     */
    private LocalBackend backend;
    private NativeHomeFragment home;
    private SupportActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = NativeScreensHelper.startBackend();
        home = new NativeHomeFragment();
        activity = NativeScreensHelper.host(home).get();
    }

    @After
    public void tearDown() {
        NativeScreensHelper.stopBackend(backend);
    }

    /**
     * Idles the main looper so pending clicks and posts run, then takes the next intent started by
     * the host activity, falling back to the application for pages started from the application
     * context.
     */
    private Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null ? intent : shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Null unless the latest dialog is still showing, so after a dismiss the next check cannot see
     * the old message.
     */
    private static String dialogText() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : null;
    }

    @Test
    public void homeListComesFromTheBackendAndATapOpensItsPage() throws Exception {
        // The adapter is set only once the list request answers, so the test waits for it; the
        // backend supplies six entries, and position 4 is expected to be the appointment entry.
        await(() -> home.recyclerView.getAdapter() != null);
        assertEquals(6, home.recyclerView.getAdapter().getItemCount());
        // measure(0, 0) passes UNSPECIFIED specs; laying out at 480 by 2000 then creates the child
        // views, so getChildAt can reach position 4.
        home.recyclerView.measure(0, 0);
        home.recyclerView.layout(0, 0, 480, 2000);
        TextView entry = (TextView) home.recyclerView.getChildAt(4);
        assertEquals("预约挂号", entry.getText().toString());
        click(entry);
        Intent page = nextStarted();
        assertEquals(NativeHomeDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("预约挂号", page.getStringExtra("native_home_name"));
        // The entry's relative path is appended directly to backend.baseUrl(), with no separator
        // added.
        assertEquals(backend.baseUrl() + "html/gzd/appointment/index.html", page.getStringExtra("native_home_url"));
    }

    @Test
    public void healthRecordCarriesTheEncryptedIdCardOfTheLoggedInUser() throws Exception {
        // Logging in through HomePresenter.request stores the session cookie; the regex requires
        // exactly one SESSION name and value with no attributes after a semicolon.
        com.belvalin.android.healthcity_wonders.ui.nativehomepage.presenter.HomePresenter.request(
                AppUrls.serverAddress + "/api/login", "username=13800000002&password=654321");
        String cookie = (String) SpUtils.get(AppApplication.getAppContext(), "cookie", "");
        assertTrue(cookie, cookie.matches("SESSION=[^;]+"));
        // Posting the entry starts the page asynchronously, so the test waits with
        // peekNextStartedActivity, which looks without consuming, before nextStarted takes the
        // intent.
        EventBus.getDefault().post(new HomeMessageEvent("HealthDangAn", null));
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent page = nextStarted();
        assertEquals("健康档案", page.getStringExtra("native_home_name"));
        String url = page.getStringExtra("native_home_url");
        assertTrue(url, url.startsWith(AppUrls.HEALTH_RECORD_URL + "?idCard=") && url.endsWith("&key=jkcs"));
        // The idCard value lies between the first '=' and the first '&'; decrypting it with the
        // key named in the URL must give the account's ID number.
        String idCard = url.substring(url.indexOf('=') + 1, url.indexOf('&'));
        assertEquals("110101198506152345", AesCrypto.decrypt(idCard, "jkcs"));
        // a device has no "SUN" provider; the page's key must come out the same without it
        Provider sun = Security.getProvider("SUN");
        int position = Arrays.asList(Security.getProviders()).indexOf(sun) + 1;
        Security.removeProvider("SUN");
        try {
            assertEquals("757AC32722A00D9F74E89AA603F4EFA2195554FABB67EF63FC49461808C6FC40", AesCrypto.encrypt("110101198506152345", "jkcs"));
        } finally {
            Security.insertProviderAt(sun, position);
        }
    }

    @Test
    public void loginTimeoutLogsOutClosesThePagesAndOpensNativeLogin() throws Exception {
        // An expired session plus a stored password sets up the timeout path; both values are
        // expected to become empty strings, which is why the reads below use x as their default.
        SpUtils.put(AppApplication.getAppContext(), "cookie", "SESSION=expired");
        SpUtils.put(AppApplication.getAppContext(), "password", "123456");
        // A detail page is open so the test can check that logging out finishes it as well as
        // opening native login.
        NativeHomeDetailActivity detail = Robolectric.buildActivity(NativeHomeDetailActivity.class).setup().get();
        EventBus.getDefault().post(new HomeMessageEvent("HealthDangAn", null));
        await(() -> dialogText() != null);
        assertEquals("登录超时，请重新登录！", dialogText());
        // The negative button is the one that logs out here: it clears cookie and password,
        // finishes the detail page and starts NativeLoginActivity with the NEW_TASK flag.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE));
        assertEquals("", SpUtils.get(AppApplication.getAppContext(), "cookie", "x"));
        assertEquals("", SpUtils.get(AppApplication.getAppContext(), "password", "x"));
        assertTrue(detail.isFinishing());
        Intent login = nextStarted();
        assertEquals(NativeLoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void otherEntriesDrugstoreMapNotOpenDialogScannerAndSearch() {
        // The drugstore entry starts its screen at once, while inHospitalFee and findReport only
        // show the not-open dialog, which is dismissed each time so the next check sees a fresh
        // one.
        EventBus.getDefault().post(new HomeMessageEvent("gotoDrugstoreMap", null));
        assertEquals(DrugstoreMapActivity.class.getName(), nextStarted().getComponent().getClassName());
        for (String name : new String[] {"inHospitalFee", "findReport"}) {
            EventBus.getDefault().post(new HomeMessageEvent(name, null));
            assertEquals("该模块暂未开放！敬请期待！", dialogText());
            ShadowDialog.getLatestDialog().dismiss();
        }
        click(home.tvSearch);
        assertEquals(AppUrls.SEARCH_URL, nextStarted().getStringExtra("native_home_url"));
        // The camera permission is granted before the QR icon is clicked, so the click can go
        // straight to CaptureActivity.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(home.ivQrCode);
        assertEquals(CaptureActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void detailPageShowsItsUrlAndClosesOnFinishPageMessage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NativeHomeDetailActivity.class)
                .putExtra("native_home_name", "健康资讯").putExtra("native_home_url", "http://127.0.0.1:1/news.html");
        // create().start() is enough for the page fragment to have asked its WebView to load the
        // URL, which the WebView shadow records.
        ActivityController<NativeHomeDetailActivity> screen = Robolectric.buildActivity(NativeHomeDetailActivity.class, intent).create().start();
        BaseWebviewFragment page = (BaseWebviewFragment) screen.get().getSupportFragmentManager().getFragments().get(0);
        assertEquals("http://127.0.0.1:1/news.html", shadowOf(page.webView).getLastLoadedUrl());
        screen.recreate();   // turned: the restored page alone
        NativeHomeDetailActivity detail = screen.get();
        assertEquals(1, detail.getSupportFragmentManager().getFragments().size());
        // A FinishPageMessage on the default EventBus must finish the recreated activity, so the
        // subscription has to be in place again after recreate.
        EventBus.getDefault().post(new FinishPageMessage());
        assertTrue(detail.isFinishing());
    }
}
