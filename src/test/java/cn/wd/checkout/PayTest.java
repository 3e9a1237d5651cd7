/*
 * Runs the checkout path end to end under Robolectric. RxPayHelper.pay starts
 * WDUnionPaymentActivity, which calls the stubbed UPPayAssistEx. The outcome comes back twice: as
 * a JSON string on the observable and as a Message to WDPay.payHandler.
 * UPPayAssistEx.answerNextPay picks what the next payment reports. The first payment here, with no
 * answer set, ends as a cancel.
 */
package cn.wd.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.wd.checkout.api.WDPay;
import cn.wd.checkout.api.WDUnionPaymentActivity;

import com.belvalin.android.commonpayment.RxPayHelper;
import com.unionpay.UPPayAssistEx;

import io.reactivex.observers.TestObserver;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private WDUnionPaymentActivity activity;

    @After
    public void release() {
        // Releases RxPayHelper's pay server after every test, so what it holds does not carry into
        // the next test.
        RxPayHelper.releasePayServer();
    }

    /** The page's pay params through RxPayHelper, WDPay, the payment screen and UnionPay. */
    private TestObserver<String> pay(String params) {
        Application app = RuntimeEnvironment.getApplication();
        // test() subscribes at once, so the observer catches the value emitted when the payment
        // screen finishes.
        TestObserver<String> page = RxPayHelper.pay(app, params).test();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WDUnionPaymentActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric records the started intent but does not run it. Building the activity from
        // it runs the screen, and idling the main looper runs the work that screen posts.
        activity = Robolectric.buildActivity(WDUnionPaymentActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void unpaidFailedAndUnknownAnswers() {
        List<Message> handled = new ArrayList<>();
        // Each message is copied because the looper recycles a Message once its handler returns.
        WDPay.payHandler = new Handler(Looper.getMainLooper(), msg -> handled.add(Message.obtain(msg)));
        pay("{\"tn\":\"T1\",\"payMode\":\"1\"}")
                .assertValue("{\"result\":\"CANCEL\",\"errMsg\":\"CANCEL\",\"detailInfo\":\"银联支付:用户取消了支付\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, handled.get(0).what);
        // The handler receives what -1, with the result code and the detail text joined by " /".
        assertEquals("CANCEL /银联支付:用户取消了支付", handled.get(0).obj);

        UPPayAssistEx.answerNextPay("fail");
        pay("{\"tn\":\"T1\",\"payMode\":\"1\"}")
                .assertValue("{\"result\":\"FAIL\",\"errMsg\":\"FAIL\",\"detailInfo\":\"银联支付:支付失败！\"}");
        UPPayAssistEx.answerNextPay("timeout");
        // A timeout answer maps to FAIL with FAIL_ERR_FROM_CHANNEL, and the detail holds only the
        // channel prefix.
        pay("{\"tn\":\"T1\",\"payMode\":\"1\"}")
                .assertValue("{\"result\":\"FAIL\",\"errMsg\":\"FAIL_ERR_FROM_CHANNEL\",\"detailInfo\":\"银联支付:\"}");
    }

    @Test
    public void resumingDuringThePaymentPaysOnce() {
        List<Message> handled = new ArrayList<>();
        WDPay.payHandler = new Handler(Looper.getMainLooper(), msg -> handled.add(Message.obtain(msg)));
        Application app = RuntimeEnvironment.getApplication();
        RxPayHelper.pay(app, "{\"tn\":\"T1\",\"payMode\":\"1\"}").test();
        // Pausing and resuming while the payment is open must not start a second payment, so the
        // handler sees just one message.
        Robolectric.buildActivity(WDUnionPaymentActivity.class, shadowOf(app).getNextStartedActivity()).setup().pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, handled.size());
    }

    @Test
    public void missingTnOrPayModeFails() {
        String failed = "{\"result\":\"FAIL\",\"errMsg\":\"FAIL_EXCEPTION\",\"detailInfo\":\"银联支付参数为空！\"}";
        pay("{\"payMode\":\"2\"}").assertValue(failed);
        pay("{\"tn\":\"T1\"}").assertValue(failed);
        // The last screen built, for the missing-tn case, finishes itself after answering.
        assertTrue(activity.isFinishing());
    }
}
