/*
 * Every method does nothing until setDebugEnabled(true) is called. log() goes through the Logger
 * library, which formats lines and passes them to its strategy, while the other methods write
 * straight to android.util.Log. d, i and e are short aliases that delegate to debug, info and
 * error.
 */
package com.belvalin.android.module.utils;

import android.util.Log;

import com.orhanobut.logger.Logger;

/**
 * Logging of the module and the app: android.util.Log under a tag, or the Logger set up by
 * BaseModuleInitializer; all of it only while debug logging is on.
 */
public class LogUtils {
    /**
     * A static flag that is off by default and not synchronized, so nothing logs before it is
     * switched on.
     */
    private static boolean debugEnabled = false;

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void log(String msg) {
        if (debugEnabled) Logger.d(msg);
    }

    public static void log(String tag, String msg) {
        if (debugEnabled) Logger.t(tag).d(msg);
    }

    /**
     * String.valueOf turns a null message into the text "null" before it reaches Log; this method
     * always logs under the fixed tag LogUtils.
     */
    public static void verbose(String msg) {
        if (debugEnabled) Log.v("LogUtils", String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        if (debugEnabled) Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (debugEnabled) Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        if (debugEnabled) Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        if (debugEnabled) Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }
}
