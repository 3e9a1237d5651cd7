/*
 * Stand-in, not the real thing: Umeng's message tracking. There is no statistics server, so the
 * clicks and dismissals are written to the log.
 */
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UTrack {
    private static final String TAG = "UTrack";
    private static UTrack instance;

    public static synchronized UTrack getInstance(Context context) {
        if (instance == null) {
            instance = new UTrack();
        }
        return instance;
    }

    public void trackMsgClick(UMessage message) {
        Log.i(TAG, "click " + message.msg_id);
    }

    public void trackMsgDismissed(UMessage message) {
        Log.i(TAG, "dismissed " + message.msg_id);
    }
}
