/*
 * Stand-in, not the real thing: Umeng's push client. There is no push server: register hands out
 * a device token made once per install and kept in this stand-in's preferences, enable/disable
 * switch delivery on and off, and deliverMessage plays the server's part, handing a message to the
 * message handler while push is enabled ("custom" messages as custom, others as notifications).
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.message.entity.UMessage;

import java.util.UUID;

public class PushAgent {
    private static final String PREFS = "umeng_push_stub";
    private static PushAgent instance;

    private final Context context;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void register(IUmengRegisterCallback callback) {
        String token = prefs().getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "") + Long.toHexString(System.nanoTime());
            prefs().edit().putString("device_token", token).apply();
        }
        // The callback runs at once on the caller's thread in this stub, with a token made on the
        // device, unlike Umeng, which gets the token by registering over the network and calls
        // back later.
        callback.onSuccess(token);
    }

    public void enable(IUmengCallback callback) {
        prefs().edit().putBoolean("enabled", true).apply();
        callback.onSuccess();
    }

    public void disable(IUmengCallback callback) {
        prefs().edit().putBoolean("enabled", false).apply();
        callback.onSuccess();
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    /** A message arriving from the push server; dropped while push is disabled. */
    public void deliverMessage(UMessage message) {
        if (!prefs().getBoolean("enabled", true)) {
            return;
        }
        if ("custom".equals(message.display_type)) {
            messageHandler.dealWithCustomMessage(context, message);
        } else {
            messageHandler.dealWithNotificationMessage(context, message);
        }
    }
}
