/*
 * Opens the web page carried in a push notification. onCreate first restores the saved server host
 * and login URL and logs the push bundle. It then digs a URL out of nested JSON in the bundle's
 * extra data and, on first creation, loads it as the root PushWebFragment.
 */
package com.belvalin.android.healthcity_wonders.ui.jpushui;

import android.os.Bundle;

import com.belvalin.android.healthcity_wonders.AppApplication;
import com.belvalin.android.healthcity_wonders.R;
import com.belvalin.android.healthcity_wonders.UrlConfig;
import com.belvalin.android.module.utils.LogUtils;
import com.belvalin.android.module.utils.SpUtils;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;
import me.yokeyword.fragmentation_swipeback.SwipeBackActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class JpushActivity extends SwipeBackActivity {
	private PushWebFragment webFragment;

	@Override
	public FragmentAnimator onCreateFragmentAnimator() {
		return new DefaultHorizontalAnimator();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jpush);


        // The host is read first because loginUrl is rebuilt from it; with no saved value the
        // current host is kept.
        UrlConfig.host=(String)SpUtils.get(AppApplication.getAppContext(),"serverUrl",UrlConfig.host);
        UrlConfig.loginUrl  = UrlConfig.host + getString(R.string.loginPath);
        LogUtils.i("myip",UrlConfig.host);

		Bundle jpushBundle = getIntent().getBundleExtra("JPush");
		LogUtils.log("jpushBundle===" + jpushBundle);

        if (jpushBundle != null) {
            // Every key is logged through getString, so values that are not strings show as null.
            for (String key : jpushBundle.keySet()) {
                String content = jpushBundle.getString(key);
                LogUtils.i("BundleContent", "Key=" + key + ", content=" + content);
            }
        }

		// 从推送的附加数据中解析跳转地址
		String url = "";
		if (jpushBundle != null) {
			String extra = jpushBundle.getString("cn.jpush.android.EXTRA", "");
			LogUtils.i("extra===", extra + "---");
			try {
				// The extra is a JSON object whose "androidNotification extras key" holds a second
				// JSON string with a params object carrying url. An empty or malformed extra, or
				// any missing key, throws here, and url stays empty.
				JSONObject jsonObject = new JSONObject(extra);
				String androidNotificationExtras = jsonObject.getString("androidNotification extras key");
				LogUtils.i("extraStr===", androidNotificationExtras + "---");
				jsonObject = new JSONObject(androidNotificationExtras);
				JSONObject params = jsonObject.getJSONObject("params");
				LogUtils.i("params===", params.toString() + "---");
				url = params.getString("url");
				LogUtils.i("url===", url + "---");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// On recreation the restored fragment is reused, so no second root is loaded and
		// webFragment stays null.
		if (savedInstanceState == null) {
			webFragment = PushWebFragment.newInstance(url, false);
			loadRootFragment(R.id.fl_container, webFragment);
		}
	}
}
