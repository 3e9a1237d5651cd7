/*
 * Looks up an application meta-data entry from the manifest by key and returns it as text.
 */
package com.belvalin.android.module.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The build's channel: an application meta-data value from the manifest (key "SD").
 */
public class ChannelUtils {

    public static String getChannel(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                // String.valueOf also covers meta-data that the manifest parser stores as a number
                // or boolean, so 123 comes back as "123".
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.error("ChannelUtils", "package not found: " + e.getMessage());
        }
        // Returned both when the key is missing and when the package lookup fails.
        return "";
    }
}
