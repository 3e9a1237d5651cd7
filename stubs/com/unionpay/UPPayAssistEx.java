/*
 * Stand-in, not the real thing: the UnionPay payment plugin. It takes no payment: every startPay
 * answers the calling activity's onActivityResult with "pay_result" = "cancel" (unpaid), unless a
 * test's own call to answerNextPay set another answer for the next payment only.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class UPPayAssistEx {
    /** Request code the plugin answers with. */
    public static final int REQUEST_CODE = 10;

    private static String nextAnswer;

    /** For tests only: the "pay_result" of the next payment ("success", "fail", ...). */
    public static void answerNextPay(String payResult) {
        nextAnswer = payResult;
    }

    /** Starts a payment of order tn; returns 0 when the plugin took it. */
    public static int startPay(final Activity activity, String spId, String sysProvider, String tn, String mode) {
        final String answer = nextAnswer != null ? nextAnswer : "cancel";
        nextAnswer = null;
        final Intent data = new Intent().putExtra("pay_result", answer);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    result.setAccessible(true);
                    // onActivityResult is called straight on the activity from a main-thread post,
                    // so no pause and resume come around it, unlike the real plugin, whose answer
                    // comes back through the platform's activity result after its own screen
                    // closes.
                    result.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, data);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        return 0;
    }
}
