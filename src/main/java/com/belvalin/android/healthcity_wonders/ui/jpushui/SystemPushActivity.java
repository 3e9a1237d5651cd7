/*
 * Handles a tapped system notification. onMessage parses the intent's "body" JSON into a
 * PushMessageBody. For notification-type messages it dispatches on the UMessage's after_open value
 * to a custom intent, an app launch, a URL or an activity, and the activity then finishes.
 */
package com.belvalin.android.healthcity_wonders.ui.jpushui;

import android.content.Intent;
import android.text.TextUtils;

import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.entity.UMessage;
import com.belvalin.android.healthcity_wonders.bean.PushMessageBody;
import com.belvalin.android.healthcity_wonders.util.JsonUtils;
import com.belvalin.android.healthcity_wonders.util.PushMessageHelper;
import com.belvalin.android.module.utils.LogUtils;

public class SystemPushActivity extends UmengNotifyClickActivity {
    private static final String TAG = "SystemPushActivity";

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        String body = intent.getStringExtra("body");
        LogUtils.i(TAG, "系统消息推送\n" + body);
        // An empty body, a null parse result, a type other than notification or a missing UMessage
        // all skip straight to finish.
        if (!TextUtils.isEmpty(body)) {
            PushMessageBody bodyObj = JsonUtils.fromJson(body, PushMessageBody.class);
            if (bodyObj != null && "notification".equals(bodyObj.getType())) {
                UMessage msg = bodyObj.getuMessage();
                if (msg != null) {
                    UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler();
                    // Any other after_open value matches no case, and nothing is opened.
                    switch (msg.after_open) {//跳转的类型
                        case "go_custom": { //自定义
                            Intent customIntent = PushMessageHelper.handleNotification(this, msg, false);
                            // handleNotification may return null, in which case no activity is
                            // started.
                            if (customIntent != null)
                                startActivity(customIntent);
                        }
                        break;
                        case "go_app":  //应用
                            notificationClickHandler.launchApp(this, msg);
                            break;
                        case "go_url":
                            notificationClickHandler.openUrl(this, msg);
                            break;
                        case "go_activity":
                            notificationClickHandler.openActivity(this, msg);
                            break;
                    }
                }
            }
        }
        // Reached on every path, so this activity never stays on screen after handling a
        // notification.
        finish();
    }
}
