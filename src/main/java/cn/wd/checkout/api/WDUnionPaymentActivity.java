/*
 * Hands a UnionPay transaction number to the UnionPay plugin and turns the plugin's reply into a
 * payment result. onResume reads "tn" and "payMode" from the launching intent and calls
 * UPPayAssistEx.startPay once. onActivityResult then maps the "pay_result" extra to a WDPayResult
 * for WDPay.payCallback and to a Message for WDPay.payHandler. These two static sinks in WDPay are
 * shared with the code that started this activity, and each one is notified only when it is set.
 * If the parameters are missing, callback() reports a failure instead of starting a payment.
 */
package cn.wd.checkout.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.wd.checkout.processor.WDLog;

import com.ta.utdid2.android.utils.StringUtils;
import com.unionpay.UPPayAssistEx;

public class WDUnionPaymentActivity extends Activity{
    private static final String TAG = "BCUnionPaymentActivity";
    private int pluginState;
    /**
     * Set to true just before startPay and never reset in this class, so each instance of the
     * activity starts at most one payment.
     */
    private boolean payStarted;
    public static final int PLUGIN_NOT_INSTALLED = -1;
    public static final int PLUGIN_NEED_UPGRADE = 2;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        if(data == null) {
            return;
        }
        String detail = "银联支付:";
        int code = 0;
        String msg;
        String status;
        String bc_err_code;
        String payResult = data.getExtras().getString("pay_result");
        if(payResult != null) {
            if(payResult.equalsIgnoreCase("success")) {
                code = 1;
                detail = detail + "支付成功！";
                status = "SUCCESS";
                bc_err_code = status;
            } else if(payResult.equalsIgnoreCase("fail")) {
                detail = detail + "支付失败！";
                status = "FAIL";
                bc_err_code = status;
            } else if(payResult.equalsIgnoreCase("cancel")) {
                code = -1;
                detail = detail + "用户取消了支付";
                status = "CANCEL";
                bc_err_code = status;
            } else {
                status =  "FAIL";
                bc_err_code = "FAIL_ERR_FROM_CHANNEL";
            }
        } else {
            detail = detail + "invalid pay_result";
            status = "FAIL";
            bc_err_code = "FAIL_ERR_FROM_CHANNEL";
        }
        // Only the handler gets this combined form, for example "CANCEL /" followed by the cancel
        // detail. The callback gets status, code and detail as separate fields.
        msg = bc_err_code + " /" + detail;
        
        if(WDPay.payCallback != null){
            WDPay.payCallback.done(new WDPayResult(status, bc_err_code, detail));
        }
        
        if(WDPay.payHandler != null) {
            Message newMsg = WDPay.payHandler.obtainMessage();
            newMsg.what = code;
            newMsg.obj = msg;
            WDPay.payHandler.sendMessage(newMsg);
        }
       
       
        finish();
    }
    
    @Override
    public void onResume() {
        super.onResume();  
        // the plugin gets the order once; resuming from it or after a screen off starts no second payment
        if (payStarted) {
            return;
        }
        Bundle intentBundle = getIntent().getExtras();
        String payMode=null;
        if(intentBundle != null) {
            String tn = intentBundle.getString("tn");
            payMode = intentBundle.getString("payMode");
            // The tn value must contain more than whitespace, and payMode must be non-empty.
            if (tn != null && !"".equals(tn.trim()) && !StringUtils.isEmpty(payMode)) {
            	String payMode_ = null;
				// The value "2" becomes the plugin mode "01", and any other non-empty value
				// becomes "00".
				if ("2".equals(payMode)) {
					payMode_ = "01";
				} else {
					payMode_ = "00";
				}
            	// The flag is set before the call so that a resume while the plugin is showing, or
            	// after it returns, exits at the guard above.
            	payStarted = true;
            	int ret = UPPayAssistEx.startPay(this, null, null, tn, payMode_);
                // The return value is only logged, and nothing else in this class acts on it.
                WDLog.verbose("返回信息:" + ret+"  "+(ret == 0));
            } else {
                callback();
            }
        } else {
            callback();
        }
    }
    
    /**
     * Reports FAIL with FAIL_EXCEPTION and a parameters-empty message, and the handler gets what
     * 0. The activity finishes only when at least one sink exists. If neither is set, it only logs
     * an error and stays open.
     */
    private void callback(){
    	if(WDPay.payCallback != null){
    		WDPay.payCallback.done(new WDPayResult("FAIL", "FAIL_EXCEPTION", "银联支付参数为空！"));
    		finish();
    	}else {
			WDLog.error(TAG, "payCallback NULL");
		}
    	
    	if (WDPay.payHandler != null) {
			Message newMsg = WDPay.payHandler.obtainMessage();
			newMsg.what = 0;
			newMsg.obj = "FAIL_EXCEPTION" + " /" + "银联支付参数为空！";
			WDPay.payHandler.sendMessage(newMsg);
			finish();
		}
    }
}
