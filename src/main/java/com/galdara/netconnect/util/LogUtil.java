/*
 * Writes debug-level messages to the Android log under the fixed tag "netconnect".
 */
package com.galdara.netconnect.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "netconnect";

    public static void print(String msg) {
        Log.d(TAG, msg);
    }
}
