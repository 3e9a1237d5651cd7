/*
 * Static helpers that pass messages to Android's Log at debug, error, info, verbose or warning
 * level, under one fixed tag or one the caller supplies, and only while debugEnabled is true.
 */
package com.belvalin.wallet;

public class SdkLogger {
    private static final String TAG = "PersonalWallet SDK======";
    
    /**
     * Copied from WalletSdk.debug once, when this class is first initialized; a later change to
     * WalletSdk.debug does nothing here unless this field is also assigned.
     */
    public static boolean debugEnabled = WalletSdk.debug;

    private SdkLogger() {
        // The constructor throws, so even a reflective call cannot create an instance.
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void logDebug(Object log) {
        if (debugEnabled) {
            // While logging is enabled, a null log throws NullPointerException from toString();
            // while disabled, log is never touched.
            android.util.Log.d(TAG, log.toString());
        }
    }

    public static void logError(Object log) {
        if (debugEnabled) {
            android.util.Log.e(TAG, log.toString());
        }
    }

    public static void logInfo(Object log) {
        if (debugEnabled) {
            android.util.Log.i(TAG, log.toString());
        }
    }

    public static void logVerbose(Object log) {
        if (debugEnabled) {
            android.util.Log.v(TAG, log.toString());
        }
    }

    public static void logDebugTagged(String tag, Object log) {
        if (debugEnabled) {
            android.util.Log.d(tag, log.toString());
        }
    }

    public static void logWarnTagged(String tag, Object log) {
        if (debugEnabled) {
            android.util.Log.w(tag, log.toString());
        }
    }

    public static void logErrorTagged(String tag, Object log) {
        if (debugEnabled) {
            android.util.Log.e(tag, log.toString());
        }
    }

    public static void logInfoTagged(String tag, Object log) {
        if (debugEnabled) {
            android.util.Log.i(tag, log.toString());
        }
    }

    public static void logVerboseTagged(String tag, Object log) {
        if (debugEnabled) {
            android.util.Log.v(tag, log.toString());
        }
    }
}
