/*
 * Holds SDK-wide settings in static fields and hands out one shared WalletSdk instance and one
 * lazily created HttpService.
 */
package com.belvalin.wallet;

import android.content.Context;

import app.net.HttpService;
import app.net.HttpServiceFactory;

public class WalletSdk {
    public static final String ENV_PRODUCTION = "production";
    public static final String ENV_TEST = "test";
    public static final String ENV_DEVELOP = "develop";

    private static WalletSdk instance;
    private static HttpService client;
    public static boolean debug;
    public static String serverUrl;
    public static int timeout = 30000;

    private static Context appContext;

    public static synchronized WalletSdk getInstance(Context context) {
        // A null context keeps whatever context an earlier call stored.
        if (context != null) {
            appContext = context;
        }
        if(instance==null){
            instance = new WalletSdk();
        }
        return instance;
    }

    public static HttpService getClient(Context context) {
        // The client is built from the first caller's context; later calls return it and ignore
        // their context argument.
        if (client == null) {
            client = HttpServiceFactory.create(context);
        }
        return client;
    }

}
