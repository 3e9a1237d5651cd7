package com.belvalin.android.healthcity_wonders.bean.push;

import com.belvalin.android.healthcity_wonders.bean.BasePushMsg;

/**
 * Payment-success ("order") push payload, handed on to subscribers in a PaySuccessEvent.
 */
public class PaySuccessPushMsg extends BasePushMsg {
}
