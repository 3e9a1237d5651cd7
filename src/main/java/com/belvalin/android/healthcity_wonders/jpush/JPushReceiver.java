/*
 * Handles two JPush broadcast actions and only logs the rest. Custom messages are forwarded
 * in-process to the main screen, and opened notifications start the login flow carrying the whole
 * push bundle.
 */
package com.belvalin.android.healthcity_wonders.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushInterface;

import com.belvalin.android.healthcity_wonders.ui.MainActivity;
import com.belvalin.android.healthcity_wonders.ui.login.LoginActivity;

/**
 * Receives JPush's broadcasts: a custom message goes on to MainActivity's receiver while the main
 * screen is in front; an opened notification starts the login screen with the push bundle
 * ("JPush"), which opens JpushActivity after login.
 */
public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        JPushLogger.debug(TAG, "onReceive " + intent.getAction());
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // While MainActivity is not resumed the message is dropped, not queued.
            if (MainActivity.resumed) {
                Intent msgIntent = new Intent(MainActivity.ACTION_MESSAGE_RECEIVED);
                msgIntent.putExtra(MainActivity.KEY_MESSAGE, bundle.getString(JPushInterface.EXTRA_MESSAGE));
                msgIntent.putExtra(MainActivity.KEY_EXTRAS, bundle.getString(JPushInterface.EXTRA_EXTRA));
                // A local broadcast reaches only receivers registered in this process.
                LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Intent login = new Intent(context, LoginActivity.class);
            login.putExtra("JPush", bundle);
            // A receiver's context is not an Activity, so starting one needs
            // FLAG_ACTIVITY_NEW_TASK.
            login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(login);
        }
    }
}
