/*
 * Registers the device with PushAgent and installs the handler that routes incoming push messages
 * to PushMessageHelper. On successful registration, the device token is saved through SpUtils
 * under "PushDeviceToken" using the application context, and a failure is only logged with its
 * code and message. Notification messages go to handleMessage, with the silence flag taken from
 * MainActivity.resumed. Pass-through messages go to handleMultiterminalMessage together with a
 * UTrack, so that handler can report the message as clicked or dismissed.
 */
package com.belvalin.android.healthcity_wonders.util;

import android.content.Context;

import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.belvalin.android.healthcity_wonders.AppApplication;
import com.belvalin.android.healthcity_wonders.ui.MainActivity;
import com.belvalin.android.module.utils.LogUtils;
import com.belvalin.android.module.utils.SpUtils;

/**
 * 友盟推送客户端初始化.
 */
public class PushInitializer {

    private static final String TAG = "UmengUtil";

    public static void register(Context context) {
        // 集成推送平台
        PushAgent mPushAgent = PushAgent.getInstance(context);
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                LogUtils.i(TAG, "友盟推送注册成功\ndeviceToken:" + deviceToken);
                // 写入当前注册deviceToken
                SpUtils.put(AppApplication.getAppContext(), "PushDeviceToken", deviceToken);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                LogUtils.error(TAG, "友盟推送注册失败, 原因:\n" + errorCode + "\n" + errorMessage);
            }
        });
        // Notification and pass-through (custom) messages go to PushMessageHelper; silent while the
        // main screen is in front.
        mPushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                // The super call lets the library display the notification first. handleMessage
                // later removes that notification again for consultation and teletext types
                // through cancelNotification.
                super.dealWithNotificationMessage(context, msg);
                PushMessageHelper.handleMessage(context, msg, false, MainActivity.resumed);
            }

            @Override
            public void dealWithCustomMessage(Context context, UMessage msg) {
                // No super call is made here, so pass-through messages are handled only by
                // PushMessageHelper.
                PushMessageHelper.handleMultiterminalMessage(msg, UTrack.getInstance(context));
            }
        });
    }

}
