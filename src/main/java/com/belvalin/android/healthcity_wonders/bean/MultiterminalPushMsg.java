/*
 * Payload of a push saying the account logged in on another device. Its fields have getters only,
 * and the timestamp stays as text.
 */
package com.belvalin.android.healthcity_wonders.bean;

/**
 * "multiterminal" push payload: the account that logged in elsewhere and when.
 */
public class MultiterminalPushMsg extends BasePushMsg {
    private String userid;
    private String timestamp;

    public String getUserid() {
        return userid;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
