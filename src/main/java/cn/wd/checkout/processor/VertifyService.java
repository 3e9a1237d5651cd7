package cn.wd.checkout.processor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import cn.wd.checkout.api.WDCallBack;
import cn.wd.checkout.api.WDPayResult;
import cn.wd.checkout.api.WDVertifyData;

import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.ta.utdid2.android.utils.StringUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;

public class VertifyService
{
    private WDCallBack callback;
    private WDVertifyData verifyData;

    protected static final String TAG = "WDVertifyService";
    private Context context;
    static VertifyService instance;

    private VertifyService() {
    }

    public static VertifyService getInstance() {
        if (null == instance) {
            instance = new VertifyService();
        }

        return instance;
    }

    private boolean isAlipayInstalled() {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("alipays://"));
        List<ResolveInfo> activities = pm.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
        return null != activities && activities.size() > 0;
    }

    private void openAlipay(String alipayUrl, Context context)
    {
        if (this.isAlipayInstalled()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The returned URL is URL-encoded into the url query parameter, so its own ? and & do
            // not split the outer link's query.
            intent.setData(Uri.parse("alipays://" + "platformapi/startapp?appId=" + "20000067" + "&url="
                    + URLEncoder.encode(alipayUrl)));
            context.startActivity(intent);
        } else {
            // Nothing is started here; the stored callback gets FAIL with ALIPAY_VERSION_ERROR
            // instead.
            callback.done(new WDPayResult("FAIL", "ALIPAY_VERSION_ERROR", "支付宝应用不存在或版本不支持"));
        }
    }

    /**
     * Returns the data from the most recent verify call, or null before the first call.
     */
    public final WDVertifyData getVerifyData() {
        return verifyData;
    }

    public final WDCallBack getCallback() {
        return callback;
    }

    public void verify(final Context context, final WDVertifyData vertifyData, final WDCallBack callback) {
        // These fields are overwritten on every call and are read later from the executor thread.
        this.context = context;
        this.verifyData = vertifyData;
        this.callback = callback;

        String errMsg = "";
        String msg = "";
        // One result object serves every outcome: each path sets errMsg and detail before calling
        // done, and the result stays FAIL.
        final WDPayResult payResult = new WDPayResult("FAIL", "UNKNOWN_WAY", "认证结果");
        // A non-null return from verParameters is taken as the error text and ends the call at
        // once on the caller's thread.
        if ((errMsg = vertifyData.verParameters()) != null) {
            msg = "FAIL_INVALID_PARAMS";
            payResult.setErrMsg(msg);
            payResult.setResult("FAIL");
            payResult.setDetailInfo(errMsg);
            this.callback.done(payResult);
            return;
        }
        WDLog.info(TAG, "认证数据开始");

        // The uppay channel is turned away with UNKNOWN_WAY before any network work.
        if (vertifyData.getVertifyChannel() == WDVertifyData.WDVertifyChannel.uppay_vertify)
        {
            msg = "UNKNOWN_WAY";
            payResult.setErrMsg(msg);
            payResult.setDetailInfo("暂不支持银联认证渠道！");
            this.callback.done(payResult);
            return;
        }

        // From here on, each callback comes from the executor task, after verify has already
        // returned.
        WDExecutors.executor.execute(new Runnable() {

            public void run() {
                VertifyParamBuilder vertifyParams = new VertifyParamBuilder();
                String requestURL = WDNetwork.getVertifyUrl();
                String message = "";
                WDLog.info(TAG, "请求地址：URL=" + requestURL);
                WDLog.debug(TAG, "请求数据：verifyURL=" + requestURL + "::" + vertifyParams.buildParams(vertifyData));
                HttpResponse response = WDNetwork.post(requestURL, vertifyParams.buildParams(vertifyData));
                // The callback is not sent in this branch; the null response also fails the check
                // below, so the final else reports it.
                if (null == response) {
                    WDLog.info(TAG, "请求数据：response为空");
                    message = "FAIL_NETWORK_ISSUE";
                    payResult.setErrMsg(message);
                    payResult.setDetailInfo("支付平台请求失败！");
                }
                else {
                    WDLog.info(TAG, "返回结果：StatusCode=" + response.getStatusLine().getStatusCode());
                }

                // Only status 200 leads to parsing; any other status, or no response, ends in
                // FAIL_NETWORK_ISSUE.
                if ((null != response) && (HttpStatus.SC_OK == response.getStatusLine().getStatusCode())) {
                    try {

                        String rsp = EntityUtils.toString(response.getEntity(), "UTF-8");

                        WDLog.debug(TAG, "返回数据：" + rsp);

                        // Parsed into a generic map, where Gson returns nested JSON objects as
                        // LinkedTreeMap, which is why retdata is cast to that type.
                        Map<String, Object> result = vertifyParams.createGson().fromJson(rsp, new TypeToken<Map<String, Object>>() {}
                        .getType());

                        // Success means a retcode equal to "000000"; a missing or different code
                        // reports retmsg under FAIL_ERR_FROM_SERVER.
                        if ("000000".equals((String) result.get("retcode"))) {
                            LinkedTreeMap responseJson = (LinkedTreeMap) result
                                    .get("retdata");
                            switch (vertifyData.getVertifyChannel()) {
                                case alipay_vertify:

                                    String appId = (String) responseJson.get("appid");
                                    String transactionId = (String) responseJson.get("transaction_id");
                                    String alipayUrl = (String) responseJson.get("alipayvertify_url");
                                    String bizNo = (String) responseJson.get("biz_no");

                                    // Only a non-empty alipayvertify_url opens the app, and this
                                    // task sends no callback when the app opens.
                                    if (!StringUtils.isEmpty(alipayUrl)) {
                                        openAlipay(alipayUrl, VertifyService.this.context);
                                    }
                                    else {
                                        // An empty or missing URL in a successful reply is
                                        // reported as FAIL.
                                        payResult.setErrMsg("FAIL");
                                        payResult.setDetailInfo("认证请求失败！");
                                        VertifyService.this.callback.done(payResult);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        else {
                            payResult.setErrMsg("FAIL_ERR_FROM_SERVER");
                            payResult.setDetailInfo((String) result.get("retmsg"));
                            VertifyService.this.callback.done(payResult);
                        }
                    }
                    catch (IOException | JsonSyntaxException e) {
                        // A failure reading the body, or a body that is not JSON, is reported the
                        // same way as a failed request.
                        message = "FAIL_NETWORK_ISSUE";
                        payResult.setErrMsg(message);
                        payResult.setDetailInfo("支付平台请求失败！");
                        VertifyService.this.callback.done(payResult);
                    }
                }
                else {
                    message = "FAIL_NETWORK_ISSUE";
                    payResult.setErrMsg(message);
                    payResult.setDetailInfo("支付平台请求失败！");
                    VertifyService.this.callback.done(payResult);
                }
            }
        });
    }
}
