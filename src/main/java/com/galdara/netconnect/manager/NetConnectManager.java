/*
 * One shared instance keeps the context given to init. It reads the server address from private
 * preferences on each getBaseUrl call, so a changed setting takes effect at once.
 */
package com.galdara.netconnect.manager;

import android.content.Context;

/**
 * Holds the application context and the server address. The address is the "base_url" setting
 * in the "netconnect" preferences.
 */
public class NetConnectManager {
    public static final String PREFS = "netconnect";
    public static final String KEY_BASE_URL = "base_url";

    private static final NetConnectManager INSTANCE = new NetConnectManager();
    private Context context;

    public static NetConnectManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // The application context is kept rather than the passed one, so the static instance does
        // not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    public String getBaseUrl() {
        // init must run first, because context is null until then. When no address was saved, the
        // empty default is returned.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_BASE_URL, "");
    }
}
