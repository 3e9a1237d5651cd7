/*
 * Reads app and device identifiers: the version name from PackageManager and the MAC address from
 * the wlan0 network interface.
 */
package com.belvalin.android.module.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The app's version name and the device's Wi-Fi MAC address.
 */
public class AppUtils {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string when the package cannot be found.
            return "";
        }
    }

    /**
     * The wlan0 hardware address, or "02:00:00:00:00:00" where the system hides it.
     */
    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                // Skips every interface other than wlan0 (case-insensitive) and any interface
                // without a hardware address.
                if (!"wlan0".equalsIgnoreCase(nif.getName()) || mac == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Each byte becomes two upper-case hex digits and a colon, and negative bytes
                    // print unsigned. For example, bytes 0x02 and 0xAB give "02:AB:".
                    sb.append(String.format("%02X:", b));
                }
                // Removes the trailing colon; an empty address gives "".
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                return sb.toString();
            }
        } catch (Exception e) {
            LogUtils.error("AppUtils", "mac address: " + e.getMessage());
        }
        // Reached when no wlan0 address is found or when listing the interfaces throws.
        return "02:00:00:00:00:00";
    }
}
