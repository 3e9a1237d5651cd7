/*
 * Stand-in, not the real thing: Easemob's logger, writing to Android's log.
 */
package com.hyphenate.util;

import android.util.Log;

public class EMLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
