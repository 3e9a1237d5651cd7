/*
 * Stand-in, not the real thing: JPush's client. There is no push server: init makes a
 * registration id once per install, stopPush/resumePush/isPushStopped keep the switch, and
 * setAlias keeps the alias, all in this stand-in's preferences. deliverMessage and
 * openNotification play the server and the notification tray: they broadcast a custom message or
 * an opened notification to the app's receivers, while push is not stopped.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
    private static final String PREFS = "jpush_stub";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        if (!prefs(context).contains("registration_id")) {
            String id = UUID.randomUUID().toString().replace("-", "").substring(0, 18);
            prefs(context).edit().putString("registration_id", id).apply();
        }
    }

    /** "" until init has registered this install. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString("registration_id", "");
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean("stopped", true).apply();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean("stopped", false).apply();
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean("stopped", false);
    }

    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString("alias", alias).apply();
    }

    /** The alias set last, "" when none (the stand-in's way to read it back). */
    public static String getAlias(Context context) {
        return prefs(context).getString("alias", "");
    }

    /** A custom message from the push server. */
    public static void deliverMessage(Context context, String message, String extras) {
        broadcast(context, new Intent(ACTION_MESSAGE_RECEIVED).putExtra(EXTRA_MESSAGE, message), extras);
    }

    /** The user opened a notification that carried these extras. */
    public static void openNotification(Context context, String extras) {
        broadcast(context, new Intent(ACTION_NOTIFICATION_OPENED), extras);
    }

    private static void broadcast(Context context, Intent intent, String extras) {
        if (!isPushStopped(context)) {
            context.sendBroadcast(intent.putExtra(EXTRA_EXTRA, extras).setPackage(context.getPackageName()));
        }
    }
}
