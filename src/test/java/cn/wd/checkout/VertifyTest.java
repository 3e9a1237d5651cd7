/*
 * Tests identity verification through VertifyService against a local test server that the
 * "wd.checkout.server" system property points at. verify() starts a check from a plain Activity
 * and stores the WDPayResult the service reports. Parameter errors arrive at once, while server
 * calls run in the background and are collected by await(). callback() replays the return into
 * WDVertifyActivity as a VIEW intent with a query string, which is how a started verification
 * reports its final result.
 */
package cn.wd.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import backend.LocalBackend;
import cn.wd.checkout.api.WDPayResult;
import cn.wd.checkout.api.WDVertifyActivity;
import cn.wd.checkout.api.WDVertifyData;
import cn.wd.checkout.api.WDVertifyData.WDVertifyChannel;
import cn.wd.checkout.processor.VertifyService;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VertifyTest {
    private LocalBackend backend;
    private Activity page;
    private final AtomicReference<WDPayResult> result = new AtomicReference<>();

    @Before
    public void start() throws Exception {
        backend = LocalBackend.start(0);
        // Set before any verify call so the service sends its requests to this server. stop()
        // clears it so later tests do not inherit it.
        System.setProperty("wd.checkout.server", backend.baseUrl());
        page = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        backend.stop();
        System.clearProperty("wd.checkout.server");
    }

    private static WDVertifyData data(WDVertifyChannel channel) {
        WDVertifyData data = new WDVertifyData();
        data.setVertifyChannel(channel);
        data.setAppid("wd2019");
        data.setSubmerno("sub01");
        data.setStrAppsecret("secret");
        data.setTransationId("V0001");
        data.setUserName("张三");
        // These fields are enough for the alipay channel. uppay_vertify also needs an id type, a
        // phone number and a card number.
        data.setUserId("110101199001011234");
        return data;
    }

    private void installAlipay() {
        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new android.content.pm.ActivityInfo();
        alipay.activityInfo.packageName = "alipay";
        // Registers a package that answers a VIEW intent for the scheme the service checks, so the
        // package manager reports the app as installed. Without it the service answers
        // ALIPAY_VERSION_ERROR.
        shadowOf(page.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://")), alipay);
    }

    private void verify(WDVertifyData data) {
        // The result is cleared first so that an answer from an earlier call cannot be taken for
        // this one.
        result.set(null);
        VertifyService.getInstance().verify(page, data, result::set);
    }

    /** Waits for the background request and the main thread's answer. */
    private WDPayResult await() throws InterruptedException {
        // Polls up to 250 rounds of 20 ms, about five seconds, idling the main looper each round
        // so a result posted there gets delivered. It returns null on timeout, which then fails in
        // assertResult.
        for (int i = 0; i < 250 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return result.get();
    }

    private void assertResult(String expected, WDPayResult actual) {
        // Joins result, error message and detail with spaces. An empty detail leaves a trailing
        // space, as in "SUCCESS SUCCESS ".
        assertEquals(expected, actual.getResult() + " " + actual.getErrMsg() + " " + actual.getDetailInfo());
    }

    private WDPayResult callback(String query) throws InterruptedException {
        result.set(null);
        Robolectric.buildActivity(WDVertifyActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("demoapp://pay.example:88888/vertify?" + query))).setup();
        // setup() runs the activity's parsing of the query. The result can arrive only after a
        // server call, hence await().
        return await();
    }

    @Test
    public void verifyOpensAlipayAndTheCallbackReportsSuccess() throws Exception {
        installAlipay();
        verify(data(WDVertifyChannel.alipay_vertify));
        Intent alipay = null;
        // The service opens the app only after its background request, so the test polls for the
        // started activity.
        for (int i = 0; i < 250 && alipay == null; i++) {
            Thread.sleep(20);
            alipay = shadowOf(page).getNextStartedActivity();
        }
        String url = Uri.parse(alipay.getDataString()).getQueryParameter("url");
        // The app is opened with the verification page's address in the "url" parameter. Its
        // biz_no is the appid followed by the transaction id.
        assertTrue(url, url.startsWith("https://certify.example/verify?biz_no=wd2019V0001&return_url="));

        WDPayResult done = callback("sign=s1&biz_content=" + Uri.encode("{\"passed\":\"true\",\"failed_reason\":\"\"}"));
        assertResult("SUCCESS SUCCESS ", done);
    }

    @Test
    public void parameterChecksAnswerAtOnce() {
        WDVertifyData noChannel = data(null);
        verify(noChannel);
        // result.get() is read without await because parameter checks answer synchronously,
        // channel first and appid next.
        assertResult("FAIL FAIL_INVALID_PARAMS 认证渠道参数异常", result.get());
        WDVertifyData noAppid = data(WDVertifyChannel.alipay_vertify);
        noAppid.setAppid(null);
        verify(noAppid);
        assertResult("FAIL FAIL_INVALID_PARAMS 商户号参数异常", result.get());
        verify(data(WDVertifyChannel.uppay_vertify));
        // The uppay channel with no id type fails on that field before any later check.
        assertResult("FAIL FAIL_INVALID_PARAMS 证件类型参数异常", result.get());

        WDVertifyData uppay = data(WDVertifyChannel.uppay_vertify);
        uppay.setUserIdType("01");
        uppay.setUserPhoneno("13800000000");
        uppay.setUserCardno("6222000000000000");
        verify(uppay);
        // With all uppay fields set the checks pass, and then the channel itself is refused.
        assertResult("FAIL UNKNOWN_WAY 暂不支持银联认证渠道！", result.get());
    }

    @Test
    public void serverNetworkAndAlipayFailures() throws Exception {
        WDVertifyData noName = data(WDVertifyChannel.alipay_vertify);
        noName.setUserName("");
        verify(noName);
        // An empty user name passes the local checks but the server rejects it, and the server's
        // message becomes the detail.
        assertResult("FAIL FAIL_ERR_FROM_SERVER 缺少参数：user_name", await());

        verify(data(WDVertifyChannel.alipay_vertify));
        // The server request succeeds, but the app is not installed in this test.
        assertResult("FAIL ALIPAY_VERSION_ERROR 支付宝应用不存在或版本不支持", await());

        System.setProperty("wd.checkout.server", backend.baseUrl() + "gone/");
        verify(data(WDVertifyChannel.alipay_vertify));
        // A path the server does not serve and an HTML page with status 200 both end as
        // FAIL_NETWORK_ISSUE, so a non-JSON answer counts as a failed request.
        assertResult("FAIL FAIL_NETWORK_ISSUE 支付平台请求失败！", await());

        backend.route("/busy/", (method, params, body) -> new LocalBackend.Response(200, "text/html", "<html>busy</html>"));
        System.setProperty("wd.checkout.server", backend.baseUrl() + "busy/");
        verify(data(WDVertifyChannel.alipay_vertify));
        assertResult("FAIL FAIL_NETWORK_ISSUE 支付平台请求失败！", await());
    }

    @Test
    public void callbackFailedAndUnknownResults() throws Exception {
        verify(data(null));
        assertResult("FAIL FAIL 照片不清晰", callback("sign=s1&biz_content=" + Uri.encode("{\"passed\":\"false\",\"failed_reason\":\"照片不清晰\"}")));
        assertResult("FAIL FAIL 认证不成功！", callback("sign=s1&biz_content="));
        // A missing sign is reported as RESULT_UNKNOWN naming that parameter, not as FAIL.
        assertResult("FAIL RESULT_UNKNOWN 缺少参数：sign", callback("biz_content=" + Uri.encode("{\"passed\":\"true\"}")));

        backend.route("/busy/", (method, params, body) -> new LocalBackend.Response(200, "text/html", "<html>busy</html>"));
        System.setProperty("wd.checkout.server", backend.baseUrl() + "busy/");
        // When sign is present the result is confirmed with the server. An HTML reply, or a server
        // that cannot be reached, leaves the result RESULT_UNKNOWN.
        assertResult("FAIL RESULT_UNKNOWN 状态不明确，请发起结果查询！", callback("sign=s1"));
        System.setProperty("wd.checkout.server", "http://127.0.0.1:1/");
        assertResult("FAIL RESULT_UNKNOWN 状态不明确，请发起结果查询！", callback("sign=s1"));
    }
}
