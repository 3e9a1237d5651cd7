/*
 * Robolectric tests of the JavaScript bridge of the main screen's first web page. Each test opens
 * MainActivity, takes HomeTabsConfig.fragments[0] as the page, and plays page calls such as
 * setHeader, forward, refreshPage and nativePermission through PagePlayer. It then checks the
 * native side: header views, the fragment stack, started activities, dialogs, toasts, stored
 * preferences, and the answer loaded back into the page, read with lastCall. answer, fragments,
 * top and nextStarted keep those steps short.
 */
package com.belvalin.android.healthcity_wonders.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.belvalin.android.healthcity_wonders.HomeTabsConfig;
import com.belvalin.android.healthcity_wonders.NativeScreensHelper;
import com.belvalin.android.healthcity_wonders.UrlConfig;
import com.belvalin.android.healthcity_wonders.ui.MainActivity;
import com.belvalin.android.healthcity_wonders.ui.chatcache.ChatTestSupport;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import backend.LocalBackend;

import cn.wd.checkout.api.WDPay;
import cn.wd.checkout.api.WDUnionPaymentActivity;

import com.belvalin.android.healthcity_wonders.AppApplication;
import com.belvalin.android.module.entity.RefreshPage;
import com.belvalin.android.module.utils.SpUtils;
import com.belvalin.android.module.zxing.activity.CaptureActivity;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.unionpay.UPPayAssistEx;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;

import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {
    /**
     * Rebuilt before every test by openMainScreen.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private BaseWebviewFragment page;

    @Before
    public void openMainScreen() throws Exception {
        // FileProvider keeps the roots it read first; each test has its own storage folders
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The activity is built only after the cache is emptied, so any roots read during setup
        // come from this test's folders.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // The first home tab fragment is the page under test. The cast requires it to be a
        // BaseWebviewFragment.
        page = (BaseWebviewFragment) HomeTabsConfig.fragments[0];
    }

    private void send(String handler, String data) throws Exception {
        PagePlayer.send(page.webView, handler, data);
    }

    private JSONObject lastCall() throws Exception {
        return PagePlayer.lastCall(page.webView);
    }

    @Test
    public void setHeaderShowsTheHeaderAndTapsCallThePage() throws Exception {
        // An init header with a titled left item, a title and a titled right item. The left and
        // right items name the callback methods that a tap calls on the page.
        send("setHeader", "{\"type\":\"init\",\"left\":{\"type\":\"title\",\"title\":\"返回\",\"callBackMethod\":\"onLeft\"},"
                + "\"titleView\":{\"type\":\"title\",\"title\":\"挂号\"},"
                + "\"right\":{\"type\":\"title\",\"title\":\"更多\",\"callBackMethod\":\"onRight\"}}");
        assertEquals("返回", page.txtLeft.getText().toString());
        assertEquals("挂号", page.txtTitle.getText().toString());
        assertEquals(View.VISIBLE, page.txtRight.getVisibility());
        assertEquals(View.GONE, page.rlEt.getVisibility());
        page.txtRight.performClick();
        assertEquals("onRight", lastCall().getString("handlerName"));
        // Idling between the taps lets the work posted by the first tap run before the second, as
        // NativeScreensHelper.click does after each click.
        shadowOf(Looper.getMainLooper()).idle();
        page.txtLeft.performClick();
        assertEquals("onLeft", lastCall().getString("handlerName"));

        // A search title view shows the search row. Its editingchanged method receives the input
        // when the IME search action fires.
        send("setHeader", "{\"titleView\":{\"type\":\"search\",\"placeholder\":\"搜索医院\","
                + "\"searchMethods\":{\"editingchanged\":\"onSearch\"}}}");
        assertEquals(View.VISIBLE, page.rlEt.getVisibility());
        assertEquals("搜索医院", page.txtHint.getText().toString());
        // The input is sent trimmed; the text with surrounding spaces arrives without them.
        page.etSearch.setText(" 协和 ");
        page.etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        JSONObject call = lastCall();
        assertEquals("onSearch", call.getString("handlerName"));
        assertEquals("协和", new JSONObject(call.getString("data")).getString("inputValue"));

        // Image items named erweima and xinxi show drawables, each with a caption text under it.
        send("setHeader", "{\"left\":{\"type\":\"image\",\"imgName\":\"erweima\"},\"right\":{\"type\":\"image\",\"imgName\":\"xinxi\"}}");
        assertNotNull(page.imgLeft.getDrawable());
        assertNotNull(page.imgRight.getDrawable());
        assertEquals("二维码", page.tvLeftImgText.getText().toString());
        assertEquals("信息", page.tvRightImgText.getText().toString());
        assertEquals(View.VISIBLE, page.tvRightImgText.getVisibility());
    }

    @Test
    public void forwardPushesPresentsAndPopsPages() throws Exception {
        // Both forwards are pushes sent in one queue. The assertions expect a.html on top and two
        // fragments in all, so only the first push adds a page.
        PagePlayer.send(page.webView, "forward", "{\"type\":\"H5\",\"toPage\":\"/html/a.html\",\"hasNavigation\":true,\"animate\":\"push\"}",
                "{\"type\":\"H5\",\"toPage\":\"/html/b.html\",\"animate\":\"push\"}");
        BaseWebviewFragment pushed = top();
        assertEquals(BaseWebviewFragment.class, pushed.getClass());
        assertEquals(UrlConfig.host + "/html/a.html", pushed.url);
        assertEquals(2, fragments().size());

        // More than 300 ms of real time passes before each later navigation.
        Thread.sleep(310);
        // A params.from of "reg" must open FormWebFragment, which takes its title from
        // params.title.
        PagePlayer.send(pushed.webView, "forward", "{\"type\":\"H5\",\"toPage\":\"/html/form.html\",\"animate\":\"push\","
                + "\"params\":{\"from\":\"reg\",\"title\":\"表单\"}}");
        BaseWebviewFragment form = top();
        assertEquals(FormWebFragment.class, form.getClass());
        assertEquals("表单", form.txtTitle.getText().toString());

        Thread.sleep(310);
        // present loads the new page in the current fragment's WebView instead of pushing another
        // fragment.
        PagePlayer.send(form.webView, "forward", "{\"type\":\"H5\",\"toPage\":\"/html/c.html\",\"animate\":\"present\"}");
        assertEquals(UrlConfig.host + "/html/c.html", form.webView.getUrl());

        Thread.sleep(310);
        String homePath = UrlConfig.homeUrl.substring(UrlConfig.host.length());
        // The root page is blanked first, so the URL check below proves the pop reloaded it.
        page.webView.loadUrl("about:blank");
        // A pop to the home path with refreshUrl "*" unwinds to the root and reloads it. The root
        // ends on homeUrl, without the ?a=1 query.
        PagePlayer.send(form.webView, "forward", "{\"type\":\"H5\",\"toPage\":\"" + homePath + "?a=1\",\"refreshUrl\":\"*\",\"animate\":\"pop\"}");
        assertEquals(1, fragments().size());
        assertEquals(UrlConfig.homeUrl, page.webView.getUrl());

        // the header's backUrl two pages down: the Back key pops both pages above it
        Thread.sleep(310);
        send("forward", "{\"type\":\"H5\",\"toPage\":\"/html/a.html\",\"animate\":\"push\"}");
        Thread.sleep(310);
        PagePlayer.send(top().webView, "forward", "{\"type\":\"H5\",\"toPage\":\"/html/b.html\",\"animate\":\"push\"}");
        PagePlayer.send(top().webView, "setHeader", "{\"left\":{\"type\":\"back\",\"backUrl\":\"" + homePath + "\"}}");
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fragments().size());

        // the header's back arrow with the backUrl one page down stops at that page
        Thread.sleep(310);
        send("forward", "{\"type\":\"H5\",\"toPage\":\"/html/a.html\",\"animate\":\"push\"}");
        PagePlayer.send(top().webView, "forward", "{\"type\":\"H5\",\"toPage\":\"/html/b.html\",\"animate\":\"push\"}");
        PagePlayer.send(top().webView, "setHeader", "{\"left\":{\"type\":\"back\",\"backUrl\":\"/html/a.html\"}}");
        top().imgLeft.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UrlConfig.host + "/html/a.html", top().url);
    }

    @Test
    public void forwardOpensTheNativeScreens() throws Exception {
        // The gotoMap params reach the map fragment as arguments under keys such as LATITUDE and
        // HOSNAME.
        send("forward", "{\"type\":\"native\",\"toPage\":\"gotoMap\",\"params\":{\"latitude\":30.5,\"longitude\":114.3,\"hosName\":\"协和医院\"}}");
        Fragment map = fragments().get(1);
        assertEquals("MapFragment", map.getClass().getSimpleName());
        assertEquals(30.5, map.getArguments().getDouble("LATITUDE"), 0);
        assertEquals("协和医院", map.getArguments().getString("HOSNAME"));
        Thread.sleep(310);
        // MedicalRecommendation without params is given a default KEYWORD argument.
        send("forward", "{\"type\":\"native\",\"toPage\":\"MedicalRecommendation\"}");
        assertEquals("医院", fragments().get(2).getArguments().getString("KEYWORD"));
        Thread.sleep(310);
        // provideAged starts SDKMainActivity with identifyNum as the idCard extra.
        send("forward", "{\"type\":\"native\",\"toPage\":\"provideAged\",\"params\":{\"identifyNum\":\"110101199001011234\"}}");
        assertEquals("110101199001011234", nextStarted("SDKMainActivity").getStringExtra("idCard"));

        Thread.sleep(310);
        // easemob needs an existing chat account stored under easeUserName and easePassword, plus
        // storage permission. Afterwards isLoginHx holds the account that logged in.
        EMClient.getInstance().createAccount("patient7", "pw7");
        SpUtils.put(activity, "easeUserName", "patient7");
        SpUtils.put(activity, "easePassword", "pw7");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        send("forward", "{\"type\":\"native\",\"toPage\":\"easemob\",\"params\":{\"docId\":\"doc9\",\"docName\":\"王医生\",\"chatState\":\"1\"}}");
        Bundle chat = nextStarted("MyChatActivity").getBundleExtra("conversation");
        assertEquals("doc9", chat.getString("userId"));
        assertEquals("王医生", chat.getString("extraUserNike"));
        assertEquals("patient7", SpUtils.get(activity, "isLoginHx", ""));

        Thread.sleep(310);
        // With the account stored, getConversationList starts MyConversationListActivity.
        send("forward", "{\"type\":\"native\",\"toPage\":\"getConversationList\"}");
        nextStarted("MyConversationListActivity");
        Thread.sleep(310);
        SpUtils.put(activity, "isLoginHx", "");
        SpUtils.put(activity, "easeUserName", "");   // no chat account stored: the spinner goes
        send("forward", "{\"type\":\"native\",\"toPage\":\"getConversationList\"}");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("聊天账号不存在！", ShadowToast.getTextOfLatestToast());
        Thread.sleep(310);
        // login starts LoginActivity with isLogout set and finishes the main screen.
        send("forward", "{\"type\":\"native\",\"toPage\":\"login\"}");
        assertTrue(nextStarted("LoginActivity").getBooleanExtra("isLogout", false));
        assertTrue(activity.isFinishing());
        // The chat client is a singleton, so logging out keeps this login from reaching other
        // tests.
        EMClient.getInstance().logout(false);
    }

    @Test
    public void refreshPageReloadsOnlyTheQueuedPageWhenShownAgain() throws Exception {
        String homePath = UrlConfig.homeUrl.substring(UrlConfig.host.length());
        // Two refresh requests are queued. Showing the home page again must consume only the one
        // whose pageUrl is the home path, leaving other.html queued.
        send("refreshPage", "{\"pageUrl\":\"/html/other.html\",\"refreshUrl\":\"/html/o2.html\"}");
        send("refreshPage", "{\"pageUrl\":\"" + homePath + "\",\"refreshUrl\":\"/html/home2.html\"}");
        send("forward", "{\"type\":\"H5\",\"toPage\":\"/html/a.html\",\"animate\":\"push\"}");
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isSupportVisible());
        List<RefreshPage> left = AppApplication.getInstance().getRefreshPages();
        assertEquals(1, left.size());
        assertEquals("/html/other.html", left.get(0).getPageUrl());
        // The refresh list is shared application state, so it is emptied for later tests.
        left.clear();
    }

    @Test
    public void nativePermissionInfoTypesAnswerTheNamedCallback() throws Exception {
        // With a callback, each type answers with a JSON object, e.g. version answers
        // {"version":"1.0"}.
        assertEquals("{\"version\":\"1.0\"}", answer("version"));
        // Texts from doc0, doc1 and doc0 (i % 2) count as three unread messages across two
        // conversations.
        for (int i = 0; i < 3; i++) ChatTestSupport.deliverText("doc" + i % 2, "消息");
        assertEquals("{\"unReadMsgCount\":3}", answer("getUnReadMsgCount"));
        ChatTestSupport.dropSingletons();
        assertTrue(answer("macAddress").startsWith("{\"macAddress\":"));
        // Without upgrade info the page gets a fixed text. With upgrade info it gets the feature
        // text, version code and version name.
        assertEquals("{\"newFeature\":\"无升级信息\"}", answer("getUpgradeInfo"));
        UpgradeInfo info = new UpgradeInfo();
        info.versionCode = 7;
        info.versionName = "2.1";
        info.newFeature = "新功能";
        Beta.setUpgradeInfo(info);
        JSONObject upgrade = new JSONObject(answer("getUpgradeInfo"));
        assertEquals("新功能 7 2.1", upgrade.getString("newFeature") + " " + upgrade.getString("versionCode") + " " + upgrade.getString("versionName"));
        // Upgrade info is static, so it is reset for later tests.
        Beta.setUpgradeInfo(null);
    }

    @Test
    public void pushAndPrivacySettingsAreStoredAndReported() throws Exception {
        // With agree "0" the flag is stored as "0" and the device token answer is empty. After
        // agreeing, a non-empty token is expected.
        send("nativePermission", "{\"type\":\"privacyPolicy\",\"params\":{\"agree\":\"0\"}}");
        assertEquals("0", SpUtils.get(activity, "sp_agree_privacy_policy", ""));
        assertEquals("{\"deviceToken\":\"\"}", answer("pushDeviceToken"));
        send("nativePermission", "{\"type\":\"privacyPolicy\",\"params\":{\"agree\":\"1\"}}");
        assertEquals("1", SpUtils.get(activity, "sp_agree_privacy_policy", ""));
        assertTrue(new JSONObject(answer("pushDeviceToken")).getString("deviceToken").length() > 0);

        // turnOff and turnOn are answered back as pushStatus "false" and "true".
        send("nativePermission", "{\"type\":\"pushSetting\",\"params\":{\"settingType\":\"turnOff\"}}");
        assertEquals("{\"pushStatus\":\"false\"}", answer("pushStatus"));
        send("nativePermission", "{\"type\":\"pushSetting\",\"params\":{\"settingType\":\"turnOn\"}}");
        assertEquals("{\"pushStatus\":\"true\"}", answer("pushStatus"));
    }

    @Test
    public void locationAnswersTheFixOrEmptyAfterTheFailureDialog() throws Exception {
        // The cached latitude is static, so it is reset to 0 here and again at the end.
        BaseWebviewFragment.cachedLatitude = 0;
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // With both providers off, the request must show a failure dialog. Confirming the dialog
        // answers empty latitude and longitude.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        send("nativePermission", "{\"type\":\"location\",\"callBackMethod\":\"onLocation\"}");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{\"latitude\":\"\",\"longitude\":\"\"}", lastCall().getString("data"));

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.5);
        fix.setTime(System.currentTimeMillis());
        // The simulated location is handed to the shadow LocationManager. The next request answers
        // its coordinates as strings, so 30.25 arrives as "30.25".
        shadowOf(lm).simulateLocation(fix);
        send("nativePermission", "{\"type\":\"location\",\"callBackMethod\":\"onLocation\"}");
        JSONObject call = lastCall();
        assertEquals("onLocation", call.getString("handlerName"));
        assertEquals("30.25", new JSONObject(call.getString("data")).getString("latitude"));
        assertEquals("120.5", new JSONObject(call.getString("data")).getString("longitude"));
        BaseWebviewFragment.cachedLatitude = 0;
    }

    @Test
    public void qrCodeScanShowsTheScannedText() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        send("nativePermission", "{\"type\":\"qrCodeScan\"}");
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The scanned text comes back as CaptureActivity's result and is shown as a toast.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(CaptureActivity.KEY_RESULT, "HC-2024-001"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("HC-2024-001", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraAndGalleryImagesReachThePageAsBase64() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        page.onActivityResult(290, Activity.RESULT_OK, null);   // a photo result after a restart: no photo pending
        // The camera request must start an image capture with an output URI for the photo.
        send("nativePermission", "{\"type\":\"camera\",\"callBackMethod\":\"onImage\",\"params\":{\"maxCount\":1,\"maxBytes\":50000}}");
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The picture is written to external storage under the last path segment of the capture
        // intent's output URI.
        writePicture(new File(Environment.getExternalStorageDirectory(), output.getLastPathSegment()));
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        assertAvatarSent();

        send("nativePermission", "{\"type\":\"photoLibrary\",\"callBackMethod\":\"onImage\"}");
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File picked = new File(Environment.getExternalStorageDirectory(), "picked.png");
        writePicture(picked);
        // The gallery result hands back the picked file as a file URI in the data.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertAvatarSent();
    }

    /**
     * Writes a small 8x8 PNG that decodes as a valid image.
     */
    private static void writePicture(File file) throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private void assertAvatarSent() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject call = lastCall();
        assertEquals("onImage", call.getString("handlerName"));
        String avatar = new JSONObject(call.getString("data")).getString("avatar");
        // The data-URL prefix plus more than 40 characters shows that real PNG bytes were encoded.
        assertTrue(avatar.startsWith("data:image/png;base64,") && avatar.length() > 40);
        // Blanking the page makes the next lastCall read a fresh answer, not this one.
        page.webView.loadUrl("about:blank");
    }

    @Test
    public void recordedVideoReachesThePageAsBase64() throws Exception {
        // The video request must start MediaRecorderActivity for a result.
        send("nativePermission", "{\"type\":\"video\",\"params\":{\"maxDuration\":\"10\",\"minDuration\":\"3\"}}");
        Intent record = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("MediaRecorderActivity", record.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        File video = File.createTempFile("clip", ".mp4");
        byte[] bytes = "clip-bytes=".getBytes("UTF-8");
        try (OutputStream out = new FileOutputStream(video)) {
            out.write(bytes);
        }
        shadowOf(activity).receiveResult(record, Activity.RESULT_OK, new Intent().putExtra("video_path", video.getPath()));
        HashMap<String, String> map = new HashMap<>();
        map.put("video", Base64.encodeToString(bytes, Base64.NO_WRAP));
        // The page receives a javascript:finishShoot call whose JSON video field holds the file's
        // bytes in Base64 without line breaks.
        String expected = "javascript:finishShoot(" + new Gson().toJson(map) + ")";
        // The answer arrives later on the main looper, so await polls for about five seconds at
        // most.
        NativeScreensHelper.await(() -> expected.equals(shadowOf(page.webView).getLastLoadedUrl()));
    }

    @Test
    public void phoneCallsAfterTheDialogOrWritesAnSmsAndIpsmapExplains() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        send("nativePermission", "{\"type\":\"phone\",\"params\":{\"mode\":\"call\",\"phoneNumber\":\"0571-8888\",\"content\":\"\"}}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The number is shown without its dash, 0571-8888 becoming 05718888. The call to
        // tel:05718888 starts only after the positive button is pressed.
        assertEquals("05718888", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:05718888", call.getDataString());

        // The sms mode starts no dialog and goes straight to a SENDTO intent with the content as
        // sms_body.
        send("nativePermission", "{\"type\":\"phone\",\"params\":{\"mode\":\"sms\",\"phoneNumber\":\"10086\",\"content\":\"余额\"}}");
        Intent sms = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:10086", sms.getDataString());
        assertEquals("余额", sms.getStringExtra("sms_body"));

        // toIpsmap only shows a toast.
        send("nativePermission", "{\"type\":\"toIpsmap\",\"params\":{\"targetName\":\"门诊\"}}");
        assertEquals("抱歉，该医院现在还不支持院内导航！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadsFetchTheFileTheyAreGiven() throws Exception {
        LocalBackend backend = LocalBackend.start(0);
        // The /apk/ route answers "apk " plus the v query value, so v=3 gives the body "apk 3".
        backend.route("/apk/", (method, params, body) -> new LocalBackend.Response(200, "application/octet-stream", "apk " + params.get("v")));
        try {
            ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            send("nativePermission", "{\"type\":\"download\",\"params\":{\"downloadUrl\":\"" + backend.baseUrl() + "apk/app.apk?v=3\"}}");
            Intent install = null;
            // Polls up to 300 rounds of 10 ms, about three seconds, for the install intent that
            // the finished download starts.
            for (int i = 0; i < 300 && install == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                install = shadowOf(activity.getApplication()).getNextStartedActivity();
            }
            assertEquals("application/vnd.android.package-archive", install.getType());
            File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "app.apk");
            assertTrue(install.getDataString().endsWith("/app.apk"));
            // The downloaded file in the public Downloads folder must hold the body served for
            // v=3.
            try (Scanner in = new Scanner(apk, "UTF-8")) {
                assertEquals("apk 3", in.nextLine());
            }

            UpgradeInfo info = new UpgradeInfo();
            info.apkUrl = backend.baseUrl() + "apk/new.apk?v=4";
            Beta.setUpgradeInfo(info);
            // With upgrade info holding an apkUrl, downloadUpdateApp shows a downloading toast.
            send("nativePermission", "{\"type\":\"downloadUpdateApp\"}");
            assertEquals("下载中...", ShadowToast.getTextOfLatestToast());
        } finally {
            // The backend and the static upgrade info are released even when an assertion fails.
            backend.stop();
            Beta.setUpgradeInfo(null);
        }
    }

    @Test
    public void payAnswersThePageAndIsReleasedWithThePage() throws Exception {
        String pay = "{\"type\":\"pay\",\"callBackMethod\":\"onPay\",\"params\":{\"tn\":\"201912180001\",\"payMode\":\"2\"}}";
        // The next payment result is primed. The pay request starts WDUnionPaymentActivity, which
        // is set up here so the flow completes and answers onPay with SUCCESS.
        UPPayAssistEx.answerNextPay("success");
        send("nativePermission", pay);
        Robolectric.buildActivity(WDUnionPaymentActivity.class, nextStarted("WDUnionPaymentActivity")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject call = lastCall();
        assertEquals("onPay", call.getString("handlerName"));
        assertEquals("SUCCESS", new JSONObject(call.getString("data")).getString("result"));

        // A second pay leaves WDPay.payCallback set, and destroying the main activity must clear
        // it.
        send("nativePermission", pay);
        assertNotNull(WDPay.payCallback);
        controller.pause().stop().destroy();
        assertNull(WDPay.payCallback);
    }

    @Test
    public void brokenOrUnknownRequestsAnswerNothing() throws Exception {
        // Each request below is malformed, of an unknown type, or missing its params. None of them
        // may answer the page, store a setting, push a fragment, start an activity or show a
        // toast.
        String before = shadowOf(page.webView).getLastLoadedUrl();
        send("nativePermission", "not json");
        send("nativePermission", "{\"type\":\"teleport\",\"callBackMethod\":\"onX\"}");
        send("nativePermission", "{\"type\":\"contacts\",\"callBackMethod\":\"onX\"}");
        send("nativePermission", "{\"type\":\"privacyPolicy\"}");
        send("nativePermission", "{\"type\":\"pushSetting\",\"params\":{}}");
        send("nativePermission", "{\"type\":\"phone\"}");
        send("nativePermission", "{\"type\":\"download\"}");
        send("nativePermission", "{\"type\":\"downloadUpdateApp\"}");
        send("forward", "{\"type\":\"native\",\"toPage\":\"nowhere\"}");
        assertEquals(before, shadowOf(page.webView).getLastLoadedUrl());
        assertEquals("", SpUtils.get(activity, "sp_agree_privacy_policy", ""));
        assertEquals(1, fragments().size());
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());

        // pay without params shows a toast but loads nothing into the page.
        send("nativePermission", "{\"type\":\"pay\",\"callBackMethod\":\"onPay\"}");
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertEquals(before, shadowOf(page.webView).getLastLoadedUrl());
        // version without a callBackMethod still answers, with an empty handler name.
        send("nativePermission", "{\"type\":\"version\"}");
        assertEquals("", lastCall().getString("handlerName"));
    }

    /** The page asks for a type with a named callback; returns the answer's data. */
    private String answer(String type) throws Exception {
        // The callback name is on_ plus the type, e.g. version is answered on on_version.
        send("nativePermission", "{\"type\":\"" + type + "\",\"callBackMethod\":\"on_" + type + "\"}");
        JSONObject call = lastCall();
        assertEquals("on_" + type, call.getString("handlerName"));
        return call.getString("data");
    }

    private List<Fragment> fragments() {
        return activity.getSupportFragmentManager().getFragments();
    }

    private BaseWebviewFragment top() {
        List<Fragment> fs = fragments();
        // The last fragment the manager lists is taken as the top page. The cast requires it to be
        // a web page.
        return (BaseWebviewFragment) fs.get(fs.size() - 1);
    }

    private Intent nextStarted(String simpleName) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Only the last segment of the short class name is compared, so ".ui.hx.ui.MyChatActivity"
        // matches "MyChatActivity".
        assertEquals(simpleName, intent.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        return intent;
    }
}
