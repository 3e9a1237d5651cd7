/*
 * The single place the JPush code sends its debug output, which it hands to LogUtils.
 */
package com.belvalin.android.healthcity_wonders.jpush;

import com.belvalin.android.module.utils.LogUtils;

/**
 * Log output of the JPush set-up.
 */
public class JPushLogger {

    public static void debug(String tag, String msg) {
        LogUtils.debug(tag, msg);
    }
}
