/*
 * Uploads the collected device information on its own thread and, when asked to, reports the
 * result to the registered ResultCallbacks on the main thread. run marks CollectorState.submitting
 * while submitDeviceInfo collects and RSA-encrypts the device info, builds a JSON request, posts
 * it up to three times and updates the submitFailed and needResubmit flags. Results reach
 * callbacks only through the main-looper Handler: what 1 means success, and any other message
 * carries code and desc in a Bundle. Callbacks are notified only when notifyListeners is true and
 * callbacks are registered.
 */
package com.lorrevik.risk.df.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class SubmitDeviceInfoTask extends Thread {

    private Context context;
    /**
     * When false, the upload still runs and sets the CollectorState flags, but no callback is
     * notified.
     */
    private boolean notifyListeners;
    private Handler handler;

    public SubmitDeviceInfoTask(Context context) {
        this(context, false);
    }

    public SubmitDeviceInfoTask(Context context, boolean notifyListeners) {
        this.context = context;
        this.notifyListeners = notifyListeners;

        // Bound to the main looper, so onSuccess and onFailure run on the UI thread, not on this
        // worker thread.
        this.handler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Callbacks are fetched again at delivery time, so if the list is empty by then
                // the message is dropped without notice.
                List<ResultCallback> callbacks = DeviceFingerprintManager.getCallbacks();
                if (callbacks == null || callbacks.size() == 0) {
                    return;
                }
                // Only what == 1 means success; failure messages come from obtainMessage with its
                // default what of 0 and carry code and desc in the data Bundle.
                if (msg.what == 1) {
                    for (ResultCallback callback : callbacks) {
                        if (callback != null) {
                            callback.onSuccess(DeviceFingerprintManager.getTokenKey());
                        }
                    }
                } else {
                    // 错误通知
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        String tmpCode = bundle.getString("code");
                        String tmpDesc = bundle.getString("desc");
                        for (ResultCallback callback : callbacks) {
                            if (callback != null) {
                                callback.onFailure(tmpCode, tmpDesc);
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Only building the params can throw JSONException; network and parse failures are caught
     * inside each attempt and end as a null json.
     */
    private void submitDeviceInfo() throws JSONException {
        String deviceId = DeviceFingerprintManager.getDeviceId();
        String deviceInfoString = "";
        DeviceInfo info = DeviceInfoCollector.collect(context);
        // If collection returns null or encryption fails, deviceInfo is sent as an empty string
        // and the upload still goes ahead.
        if (info != null) {
            String plainInfo = info.toString();
            LogUtil.debug("设备信息：deviceId=" + deviceId + " deviceInfo=" + plainInfo);
            byte[] destData = null;
            try {
                // Encrypts the default-charset bytes of the info string with the embedded public
                // key; the result is then encoded by Base64Util with flag 0 for the JSON field.
                destData = RsaUtil.encrypt(plainInfo.getBytes(), "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCQBnX6zhFCfAMvL6PH6v3DEBlaad88TRBGh+uKwvTAJm9z7AOI0/m8zXs93oKSWGalB511pWEZr/TazsE6puACK444nk3JQoYrpUF31OwWh8gsnkDO9fcPcSuZ3B/5t3ekpAsC4kn61sefo2QUvxkeMyz2IHPM9eN+9IolAFTWkQIDAQAB");
            } catch (Exception e) {
                LogUtil.logException(e);
            }
            if (destData != null && destData.length > 0) {
                deviceInfoString = Base64Util.encodeToString(destData, 0);
            }
        }
        LogUtil.debug("SubmitDeviceInfoTask deviceId=" + deviceId);
        JSONObject params = new JSONObject();
        params.put("tokenKey", DeviceFingerprintManager.getTokenKey());
        params.put("deviceId", deviceId);
        params.put("deviceInfo", deviceInfoString);
        params.put("platform", "android");
        params.put("sdkVersion", "2.1.2");

        String url = null;
        boolean isHttps = false;
        SdkConfig config = DeviceFingerprintManager.getConfig();
        // Without a config, url stays null and partnerId is left out of the request; with a
        // config, an empty configured url falls back to one of two built-in endpoints, chosen by
        // isHttps.
        if (config != null) {
            isHttps = config.isHttps();
            String tmpUrl = config.getUrl();
            if (StringUtil.isEmpty(tmpUrl)) {
                if (isHttps) {
                    url = "https://dfst.riskservice.example/webdf/df/uploadAppDFInfo";
                } else {
                    url = "https://df.riskservice.example/webdf/df/uploadAppDFInfo";
                }
            } else {
                url = tmpUrl;
            }
            params.put("partnerId", "" + config.getPartnerId());
        }
        params.put("appName", DeviceFingerprintManager.getAppName());
        params.put("appPackageName", DeviceFingerprintManager.getAppPackageName());
        params.put("appVersion", DeviceFingerprintManager.getAppVersion());
        LogUtil.debug("SubmitDeviceInfoTask params=" + params.toString());
        JSONObject json = null;
        String result = null;
        // Up to three attempts, each with 35 s connect and read timeouts, stopping at the first
        // body that parses as JSON; a blank or unparseable body counts as a failed attempt, so
        // three slow attempts can hold this thread for over three minutes.
        for (int i = 0; i < 3; i++) {
            try {
                result = HttpHelper.post(url).prepare()
                        .contentType("application/json", "UTF-8")
                        .readTimeout(35000).connectTimeout(35000).send(params.toString()).body();
            } catch (Exception e) {
                LogUtil.logException(e);
            }
            if (!StringUtil.isBlank(result)) {
                try {
                    json = new JSONObject(result);
                } catch (Exception e) {
                    LogUtil.logException(e);
                }
            }
            if (json != null) {
                break;
            }
        }
        List<ResultCallback> callbacks = DeviceFingerprintManager.getCallbacks();
        LogUtil.debug("submit result=" + json);
        Message msg = handler.obtainMessage();
        // No parseable response: both flags are set so a later run can resubmit, and listeners get
        // the RDFS-1 code.
        if (json == null) {
            CollectorState.submitFailed = true;
            CollectorState.needResubmit = true;
            LogUtil.debug("设备信息提交失败了");
            if (callbacks != null && callbacks.size() > 0 && notifyListeners) {
                Bundle bundle = new Bundle();
                bundle.putString("code", "RDFS-1");
                bundle.putString("desc", "设备指纹提交失败");
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        } else {
            // Any parseable response clears both flags, even one whose resultCode reports an
            // error.
            CollectorState.submitFailed = false;
            CollectorState.needResubmit = false;
            String code = json.optString("resultCode");
            String desc = json.optString("resultDesc");
            // Only RDFS0000 counts as success; any other code and description from the server are
            // passed to onFailure unchanged and the description is logged.
            if (TextUtils.equals(code, "RDFS0000")) {
                LogUtil.debug("设备信息提交成功");
                if (callbacks != null && callbacks.size() > 0 && notifyListeners) {
                    handler.sendEmptyMessage(1);
                }
            } else {
                if (callbacks != null && callbacks.size() > 0 && notifyListeners) {
                    Bundle bundle = new Bundle();
                    bundle.putString("code", code);
                    bundle.putString("desc", desc);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
                LogUtil.error(desc);
            }
        }
    }

    /**
     * submitting stays true for the whole upload, including every retry. It is reset after the
     * catch, so it is cleared whether or not submitDeviceInfo throws an Exception.
     */
    public void run() {
        super.run();
        CollectorState.submitting = true;
        try {
            submitDeviceInfo();
        } catch (Exception e) {
            // A JSONException or other exception escaping submitDeviceInfo is reported with the
            // same RDFS-1 code and description used when no response arrives.
            List<ResultCallback> callbacks = DeviceFingerprintManager.getCallbacks();
            if (callbacks != null && callbacks.size() > 0 && notifyListeners) {
                Message msg = handler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("code", "RDFS-1");
                bundle.putString("desc", "设备指纹提交失败");
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        }
        CollectorState.submitting = false;
    }
}
