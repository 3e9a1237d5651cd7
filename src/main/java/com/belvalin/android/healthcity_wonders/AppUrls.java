/*
 * Keeps the addresses of the native screens' pages and lets the server address change at run time,
 * saving the new address and rebuilding the stored page addresses.
 */
package com.belvalin.android.healthcity_wonders;

import com.belvalin.android.module.utils.SpUtils;

/**
 * Addresses of the native screens' pages, on the same server address as UrlConfig.
 */
public class AppUrls {
    /**
     * Static fields initialise in declaration order and url() reads this field. It is declared
     * before the two addresses so they start from the server address; moved after them, they would
     * start with "null".
     */
    public static String serverAddress = UrlConfig.host;
    public static String HEALTH_RECORD_URL = url(R.string.healthRecordPath);
    public static String SEARCH_URL = url(R.string.searchPath);

    /**
     * Built on each call, so it always follows the current server address.
     */
    public static String getRegisterUrl() {
        return url(R.string.registerPath);
    }

    public static String getForgetPasswordUrl() {
        return url(R.string.forgetPasswordPath);
    }

    /**
     * Saves the address under the "serverUrl" setting and points every address at it.
     */
    public static void setServerAddress(String address) {
        SpUtils.put(AppApplication.getAppContext(), "serverUrl", address);
        // serverAddress must be set before the two addresses are rebuilt, because url() reads it.
        UrlConfig.host = address;
        serverAddress = address;
        HEALTH_RECORD_URL = url(R.string.healthRecordPath);
        SEARCH_URL = url(R.string.searchPath);
    }

    private static String url(int pathId) {
        return serverAddress + AppApplication.getAppContext().getString(pathId);
    }
}
