/*
 * Stand-in, not the real thing: EaseUI's helper that sets a user's initial letter for sorting, from
 * the nickname (or user name): a Latin letter as upper case, Chinese through ICU's Han-Latin
 * transliteration where the platform has it (API 29+), "#" otherwise.
 */
package com.hyphenate.easeui.utils;

import android.os.Build;
import android.text.TextUtils;

import com.hyphenate.easeui.domain.EaseUser;

public class EaseCommonUtils {

    public static void setUserInitialLetter(EaseUser user) {
        String name = !TextUtils.isEmpty(user.getNickname()) ? user.getNickname() : user.getUsername();
        user.setInitialLetter(initialLetter(name));
    }

    private static String initialLetter(String name) {
        if (TextUtils.isEmpty(name)) {
            return "#";
        }
        String first = name.trim().isEmpty() ? "" : name.trim().substring(0, 1);
        if (Build.VERSION.SDK_INT >= 29 && !first.isEmpty() && !isAsciiLetter(first.charAt(0))) {
            try {
                first = android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII").transliterate(first);
            } catch (RuntimeException e) {
                first = "";
            }
        }
        if (first.isEmpty() || !isAsciiLetter(first.charAt(0))) {
            return "#";
        }
        return first.substring(0, 1).toUpperCase();
    }

    private static boolean isAsciiLetter(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }
}
