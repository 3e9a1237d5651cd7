/*
 * Holds the web pages' addresses, each made of the server address followed by a page path string.
 */
package com.belvalin.android.healthcity_wonders;

import com.belvalin.android.module.utils.SpUtils;

/**
 * The web pages' addresses: the server address from the "serverUrl" setting (default: the
 * serverUrl string) followed by each page's path string.
 */
public class UrlConfig {
    /**
     * Static fields initialise top to bottom, so host must stay first. Each address is joined once
     * at class load, for example host "srv/" plus loginPath "login" gives "srv/login". Later
     * assignments to host do not rebuild these addresses. The saved setting must be a String, or
     * this cast throws.
     */
    public static String host = (String) SpUtils.get(AppApplication.getAppContext(), "serverUrl", string(R.string.serverUrl));
    public static String loginUrl = host + string(R.string.loginPath);
    public static String homeUrl = host + string(R.string.homePath);
    public static String treatmentUrl = host + string(R.string.treatPath);
    public static String measurementUrl = host + string(R.string.healthPath);
    public static String selfTestUrl = host + string(R.string.tzPath);
    public static String personalUrl = host + string(R.string.personPath);

    /**
     * Needs the application context, so this class must not load before the application has one.
     */
    private static String string(int id) {
        return AppApplication.getAppContext().getString(id);
    }
}
