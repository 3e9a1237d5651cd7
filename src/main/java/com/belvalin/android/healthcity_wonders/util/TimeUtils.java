package com.belvalin.android.healthcity_wonders.util;

public class TimeUtils {

    /**
     * A timestamp in milliseconds given as text; text that is no number counts as 0.
     */
    public static long parseTimestamp(String timestamp) {
        try {
            return Long.parseLong(timestamp.trim());
        } catch (RuntimeException e) {
            return 0L;
        }
    }
}
