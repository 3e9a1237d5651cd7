/*
 * Stand-in, not the real thing: Alibaba utdid's StringUtils, with only the member the checkout
 * code calls.
 */
package com.ta.utdid2.android.utils;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
