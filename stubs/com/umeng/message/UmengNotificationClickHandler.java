/*
 * Stand-in, not the real thing: Umeng's notification click actions: start the app, open the
 * message's url, or open the activity the message names with its extras.
 */
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.umeng.message.entity.UMessage;

import java.util.Map;

public class UmengNotificationClickHandler {

    public void launchApp(Context context, UMessage msg) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            start(context, intent, msg);
        }
    }

    public void openUrl(Context context, UMessage msg) {
        if (!TextUtils.isEmpty(msg.url)) {
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(msg.url)), null);
        }
    }

    public void openActivity(Context context, UMessage msg) {
        if (!TextUtils.isEmpty(msg.activity)) {
            start(context, new Intent().setClassName(context, msg.activity), msg);
        }
    }

    private static void start(Context context, Intent intent, UMessage msg) {
        if (msg != null && msg.extra != null) {
            for (Map.Entry<String, String> e : msg.extra.entrySet()) {
                intent.putExtra(e.getKey(), e.getValue());
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
