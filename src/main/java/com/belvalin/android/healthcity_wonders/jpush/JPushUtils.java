/*
 * Text checks used by the JPush code.
 */
package com.belvalin.android.healthcity_wonders.jpush;

import android.text.TextUtils;

public class JPushUtils {

    /**
     * True for null, empty or blank text.
     */
    public static boolean isEmpty(String s) {
        // TextUtils handles null and "" first, so trim never sees null; "  \t" counts as empty.
        return TextUtils.isEmpty(s) || s.trim().length() == 0;
    }
}
