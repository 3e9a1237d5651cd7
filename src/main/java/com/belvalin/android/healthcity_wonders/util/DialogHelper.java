/*
 * Fetches a string over HTTP on a background thread and shows the outcome in dialogs; it also
 * turns a payment-result Intent into an alert. downloadWithProgress shows a LoadingDialog and
 * starts a thread running fetchUrlContent. That method reads the whole response body and sends it
 * as Message.obj to a Handler bound to the caller's thread. The Handler's callback calls
 * showDownloadResult, which dismisses the dialog and shows an error alert when the body is null or
 * empty. showPaymentResult maps the "pay_result" extra to a message and shows it in an alert.
 */
package com.belvalin.android.healthcity_wonders.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.belvalin.android.healthcity_wonders.R;
import com.belvalin.android.module.utils.LogUtils;
import com.belvalin.android.module.widget.LoadingDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogHelper {

    /**
     * pd must not be null. A null msg.obj means fetchUrlContent hit an exception, because it sends
     * null in that case, and the cast below relies on obj being the String it sets.
     */
    public static void showDownloadResult(final ProgressDialog pd, Message msg, final Context context, final String title){
        if(pd.isShowing()) pd.dismiss();
        // 记录获取到的tn号码
        LogUtils.i("msg===11","" + msg.obj);
        if(msg.obj == null || ((String)msg.obj).length() == 0){
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("错误提示");
            builder.setMessage("网络连接失败,请重试!");
            builder.setNegativeButton("确定", (dialog, which) -> dialog.dismiss());
            builder.create().show();
        }else{
            // 如果返回tn号码
            LogUtils.i("tn==11",""+ msg.obj);
        }
    }

    /**
     * 处理银联手机支付控件返回的支付结果
     * @param intent
     * @param context
     * @param title
     */
    public static void showPaymentResult(Intent intent, final Context context, final String title){
        // With a null intent, no dialog is shown at all.
        if (intent == null) {
            return;
        }

        String msg = "";
        /*
         * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
         */
        String str = intent.getExtras().getString("pay_result");
        // Matching ignores case, so "SUCCESS" also counts as success. Any other value leaves msg
        // as "", and the dialog opens with a blank message.
        if (str.equalsIgnoreCase("success")) {
            // 对结果数据验签, 验签结果不影响显示
            if (intent.hasExtra("result_data")) {
                String result = intent.getExtras().getString("result_data");
                // result_data must be JSON with "sign" and "data" keys. A parse error or a missing
                // key is swallowed, and the success message is still shown.
                try {
                    JSONObject resultJson = new JSONObject(result);
                    String sign = resultJson.getString("sign");
                    String dataOrg = resultJson.getString("data");
                    verifyPaySign(dataOrg, sign, title);
                } catch (JSONException e) {
                }
            }
            msg = "支付成功！";

        } else if (str.equalsIgnoreCase("fail")) {
            msg = "支付失败！";
        } else if (str.equalsIgnoreCase("cancel")) {
            msg = "用户取消了支付";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("支付结果通知");
        builder.setMessage(msg);
        builder.setInverseBackgroundForced(true);
        builder.setNegativeButton("确定", (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    /**
     * 支付结果验签, 当前始终通过
     */
    private static boolean verifyPaySign(String data, String sign, String mode) {
        return true;
    }


    /**
     * 获取后台交易流水号（tn）
     * @param handler
     * @param progressDialog
     * @param context
     * @param title
     * @param strUrl
     */
    public static void downloadWithProgress(final Handler handler, LoadingDialog progressDialog, final Context context,final String title, String strUrl){
        // A null dialog is replaced with a new LoadingDialog. mpd holds a final copy because the
        // reassigned parameter cannot be captured by the lambda.
        if(progressDialog == null) progressDialog = new LoadingDialog(context, R.style.LoadDialog);
        final LoadingDialog mpd = progressDialog;
        // 创建后台数据接收线程
        Handler downHandler = new Handler(msg -> {
            LogUtils.i("msg==",""+msg);
            showDownloadResult(mpd, msg, context, title);
            return false;
        });

        // 显示提示对话框
        progressDialog.show();
        // 新开一个线程，从后台获取流水号tn
        Thread thread = new Thread(() -> fetchUrlContent(strUrl, downHandler));
        // The thread is not kept, so the request cannot be cancelled from here.
        thread.start();
    }

    /**
     * Reads the response one byte at a time until end of stream. Any exception leaves response
     * null, but the message is still sent, so the waiting dialog is always dismissed.
     * ByteArrayOutputStream.toString decodes the bytes with the platform default charset.
     */
    public static void fetchUrlContent(String url, Handler handler){
        String response = null;
        try {
            //建立http连接
            URLConnection conn = new URL(url).openConnection();
            //设置连接超时间为120秒
            conn.setConnectTimeout(120000);
            //获得输入流
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int ch = 0;
            //读取输入流
            while ((ch = in.read()) != -1) {
                bos.write(ch);
            }
            response = bos.toString();
            LogUtils.i("tn==",response);
            in.close();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // obtainMessage takes a pooled Message already targeted at this handler, and sendMessage
        // queues it onto the handler's own thread.
        Message msg = handler.obtainMessage();
        msg.obj = response;
        handler.sendMessage(msg);
    }
}
