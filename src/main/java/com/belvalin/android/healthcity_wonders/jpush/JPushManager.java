/*
 * Eager singleton that turns a PushRequest into a JPush alias call, passing the caller's sequence
 * number through unchanged.
 */
package com.belvalin.android.healthcity_wonders.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * Sends alias requests to JPush. Each request carries the caller's sequence number, which JPush
 * hands back with the result.
 */
public class JPushManager {
    private static final String TAG = "JPushManager";
    public static final int ACTION_SET = 2;

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final JPushManager instance = new JPushManager();

    public static class PushRequest {
        public int action;
        public String alias;
        public boolean isAliasAction;
    }

    public static JPushManager getInstance() {
        return instance;
    }

    /**
     * Only alias requests with action ACTION_SET do anything. A null request, a non-alias request
     * or any other action is only logged.
     */
    public void handleAction(Context context, int sequence, PushRequest request) {
        if (request == null || !request.isAliasAction) {
            JPushLogger.debug(TAG, "no alias request");
            return;
        }
        switch (request.action) {
            case ACTION_SET:
                JPushInterface.setAlias(context, sequence, request.alias);
                break;
            default:
                JPushLogger.debug(TAG, "unsupported alias action " + request.action);
                break;
        }
    }
}
