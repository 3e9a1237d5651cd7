/*
 * Bridges a page's UnionPay request to RxJava. The payment starts when the observable is
 * subscribed, and the observable emits the result once as JSON and then completes.
 */
package com.belvalin.android.commonpayment;

import android.content.Context;

import cn.wd.checkout.api.WDPay;

import com.google.gson.Gson;

import io.reactivex.Observable;

import org.json.JSONObject;

/**
 * 页面发起的银联支付：params 为页面传来的 JSON（tn、payMode），结果以 JSON 字符串（result、errMsg、detailInfo）发出
 */
public class RxPayHelper {

    public static Observable<String> pay(final Context context, final String params) {
        return Observable.create(emitter -> {
            // Invalid JSON throws here, and Observable.create delivers that as onError. A missing
            // key becomes "" through optString.
            JSONObject json = new JSONObject(params);
            WDPay.reqUnionPay(context, json.optString("tn"), json.optString("payMode"), result -> {
                // Gson leaves out null fields, so a result whose errMsg and detailInfo are null
                // comes out as {"result":"CANCEL"}.
                emitter.onNext(new Gson().toJson(result));
                emitter.onComplete();
            });
        });
    }

    /** 页面销毁时丢弃未返回的支付回调 */
    public static void releasePayServer() {
        // Once the callback is cleared, a pending payment's observable never emits or completes.
        WDPay.payCallback = null;
        WDPay.payHandler = null;
    }
}
