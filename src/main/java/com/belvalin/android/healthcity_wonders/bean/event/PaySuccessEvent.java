/*
 * Wraps a payment-success push message in a final field so it travels as a single event object.
 */
package com.belvalin.android.healthcity_wonders.bean.event;

import com.belvalin.android.healthcity_wonders.bean.push.PaySuccessPushMsg;

public class PaySuccessEvent {
    public final PaySuccessPushMsg paySuccess;
    public PaySuccessEvent(PaySuccessPushMsg paySuccess) {
        this.paySuccess = paySuccess;
    }
}
