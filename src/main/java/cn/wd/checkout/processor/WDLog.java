/*
 * Thin wrapper over Android's Log for the SDK's messages.
 */
package cn.wd.checkout.processor;

import android.util.Log;

/**
 * SDK 日志
 */
public class WDLog {
    private static final String TAG = "WDCheckout";

    /**
     * Only verbose uses the fixed tag; every other level takes the caller's tag.
     */
    public static void verbose(String msg) {
        Log.v(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
