/*
 * Receives an identity-verification result through a deep-link intent, confirms it with the server
 * and reports the outcome. onCreate and onNewIntent both pass their intent to VertifyData.
 * VertifyData stores biz_content and hands the raw query to upData. upData posts the query on
 * WDExecutors.executor and then sends a coded Message to handler. On the thread that created it,
 * handler turns the code into a WDPayResult for VertifyService's callback and finishes the
 * activity. The biz_content field is written on the UI thread and read on the worker thread.
 */
package cn.wd.checkout.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.wd.checkout.processor.VertifyService;
import cn.wd.checkout.processor.WDExecutors;
import cn.wd.checkout.processor.WDLog;
import cn.wd.checkout.processor.WDNetwork;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ta.utdid2.android.utils.StringUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class WDVertifyActivity extends Activity {

	protected static final String TAG = "WDVertifyActivity";
	/**
	 * Holds the latest intent's value. If a new intent arrives while a post is still running, the
	 * worker may read the newer value.
	 */
	private String biz_content ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A plain coloured view is the only content shown while the verification runs.
		View layout = new View(getApplicationContext());
		layout.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_bright));
		setContentView(layout);
		WDLog.info(TAG, "onCreate(Bundle savedInstanceState)");
		VertifyData(getIntent());

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		VertifyService.getInstance();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		WDLog.info(TAG, "onNewIntent(Intent intent)");
		VertifyData(intent);
	}

	/**
	 * Nothing is posted when the intent has no URI or an empty query, so the activity stays open
	 * until another intent arrives.
	 */
	private void VertifyData(Intent intent){
		String schemeValue = null;
		Uri uri = intent.getData();
		if (uri != null) {
			final String query = uri.getQuery();
			schemeValue = uri.getQueryParameter("sign");
			biz_content = uri.getQueryParameter("biz_content");
			if (!StringUtils.isEmpty(query)) {
				// This thread only submits the work to the shared executor, where the network call
				// actually runs.
				new Thread(new Runnable() {

					@Override
					public void run() {
						upData(query);
					}
				}).start();
			}
		}
	}

	/**
	 * Only HTTP 200 with a "code" string of "10000" produces a definite outcome. If biz_content is
	 * empty, that outcome is what 0. If its "passed" is the string "true", the result is what 1;
	 * otherwise it is what 0, and both carry failed_reason. A different code sends 10001 with the
	 * server's "msg". A null response, a non-200 status, or an IO or JSON error sends 10001 with a
	 * query-the-result message.
	 */
	private void upData(final String query) {
		WDExecutors.executor.execute(new Runnable() {

			@Override
			public void run() {
				String refUrl = WDNetwork.getUpdateUrl();
				WDLog.debug(TAG, "请求地址：URL=" + refUrl);
				WDLog.info(TAG, "请求数据：verifyUpdataURL=" + refUrl + "::" + query);
				HttpResponse response = WDNetwork.post(refUrl, query);
				if (response != null) {
					WDLog.debug(
							TAG,
							"请求结果：StatusCode="
									+ response.getStatusLine().getStatusCode());
					if (response != null
							&& response.getStatusLine().getStatusCode() == 200) {

						try {
							String respose = EntityUtils.toString(
									response.getEntity(), "UTF-8");
							WDLog.info(TAG, "返回数据：" + respose);
							Gson gson = new Gson();
							Type type = new TypeToken<Map<String, Object>>() {
							}.getType();
							Map<String, Object> data = gson.fromJson(respose, type);
							if ("10000".equals((String) data.get("code"))) {
								if (StringUtils.isEmpty(biz_content)) {
									handler.sendMessage(handler.obtainMessage(0, "认证不成功！"));
								} else {
									WDLog.info(TAG, "认证结果："+biz_content);
									Map<String,Object> biz = gson.fromJson(biz_content, type);
									String passed = (String) biz.get("passed");
									String failed_reason = (String) biz.get("failed_reason");
									if("true".equals(passed)){
										handler.sendMessage(handler.obtainMessage(1, failed_reason));
									}else {
										handler.sendMessage(handler.obtainMessage(0, failed_reason));
									}
								}
							} else {
								handler.sendMessage(handler.obtainMessage(
										10001,(String)data.get("msg")));
							}
							// Returning here stops the generic 10001 message below from following
							// a result that has already been sent.
							return;
						} catch (IOException | JsonSyntaxException e) {
							WDLog.error(TAG, e.toString());
						}
					}
					handler.sendMessage(handler.obtainMessage(
							10001, "状态不明确，请发起结果查询！"));
				} else {
					WDLog.debug(TAG, "请求结果：response为空");
					handler.sendMessage(handler.obtainMessage(
							10001, "状态不明确，请发起结果查询！"));
				}
			}
		});
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * handleMessage runs there and can safely call finish.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			WDCallBack callback = VertifyService.getInstance().getCallback();
			if (callback != null) {
				// 1 becomes SUCCESS, 0 becomes FAIL, and 10001 becomes FAIL with code
				// RESULT_UNKNOWN. The message text is used as the detail each time.
				switch (msg.what) {
				case 1:
					callback.done(new WDPayResult("SUCCESS", "SUCCESS", (String) msg.obj));
					break;
				case 0:
					callback.done(new WDPayResult("FAIL", "FAIL", (String) msg.obj));
					break;
				case 10001:
					callback.done(new WDPayResult("FAIL", "RESULT_UNKNOWN", (String) msg.obj));
					break;
				default:
					// unknown message: leave the activity open
					return;
				}
			} else {
				// With no callback registered, the user only sees a toast prompting a result
				// query, and the activity still finishes.
				Toast.makeText(getApplicationContext(), "请查询认证结果！",
						Toast.LENGTH_SHORT).show();
			}
			finish();
		}
	};
}
