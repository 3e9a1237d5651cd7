/*
 * Starts a UnionPay payment by keeping the caller's callback in a static field and opening
 * WDUnionPaymentActivity with the transaction number and mode as extras.
 */
package cn.wd.checkout.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * 银联支付入口：保存回调并打开 WDUnionPaymentActivity，结果经 payCallback 与 payHandler 返回
 */
public class WDPay {
    /**
     * Holds only the latest caller's callback, so a second payment started before the first
     * returns replaces it.
     */
    public static WDCallBack payCallback;
    public static Handler payHandler;

    /**
     * @param tn      银联交易流水号
     * @param payMode "2" 为测试环境，其他为正式环境
     */
    public static void reqUnionPay(Context context, String tn, String payMode, WDCallBack callback) {
        payCallback = callback;
        Intent intent = new Intent(context, WDUnionPaymentActivity.class);
        intent.putExtra("tn", tn);
        intent.putExtra("payMode", payMode);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity, such as the application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
