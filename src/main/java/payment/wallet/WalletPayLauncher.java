/*
 * Starts three wallet operations for a host app: extract, recharge and spend. Each public method
 * reads its inputs from a caller map keyed by name and checks them one at a time. The first
 * failing check goes to callback.onFail and nothing is sent. Otherwise it sends a request map
 * through ApiClient. The anonymous PayCallback passes backend failures straight on, treats any
 * returnCode other than "00" as failure and checks the response fields. It then stores the
 * caller's callback in the static WalletEntryActivtiy.callback and starts that activity with
 * intent extras. Each launch overwrites that static field, so the most recent assignment wins.
 */
package payment.wallet;

import android.app.Activity;
import android.content.Intent;

import com.belvalin.wallet.PayCallback;
import com.belvalin.wallet.SdkLogger;
import com.belvalin.wallet.WalletEntryActivtiy;

import payment.wallet.api.ApiClient;
import payment.wallet.util.ErrorResponses;
import payment.wallet.util.ParamChecker;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no instance state, only string constants, so any instance behaves the same and can be
 * reused across calls.
 */
public class WalletPayLauncher {

    /**
     * These values go into the "PAY_TYPE" intent extra, and each flow sets exactly one of them.
     */
    public static final String PAY_TYPE_RECHARGE = "Recharge"; // 充值
    public static final String PAY_TYPE_SPEND = "Spend"; // 消费
    public static final String PAY_TYPE_EXTRACT = "Extract"; // 提现

    /**
     * Checks run in this order: activity, openID, personUnionID, merAppId, merUserId, tranAmt.
     * Only the first failure is reported. For example, a map with no "Activity" key yields null
     * here, and the caller gets the activity error without any network request.
     */
    public void extract(Map<String, Object> param, final PayCallback callback) {
        // Each value is cast straight from the map, so a value of the wrong type under a key
        // throws ClassCastException before any callback runs.
        final Activity context = (Activity) param.get("Activity"); // 必选
        final String openID = (String) param.get("openID");  // 必选
        final String personUnionID = (String) param.get("personUnionID"); // 必选
        final String merAppId = (String) param.get("merAppId"); // 必选
        final String merUserId = (String) param.get("merUserId"); // 必选
        final String tranAmt = (String) param.get("tranAmt"); // 必选

        if (context == null) {
            callback.onFail(ErrorResponses.build(ErrorResponses.ErrorCode.PARAM_ERROR.toString(), "activity参数有误"));
            return;
        }
        if ((ParamChecker.isEmpty(openID))) {
            callback.onFail(ErrorResponses.build(ErrorResponses.ErrorCode.PARAM_ERROR.toString(), "openID参数有误"));
            return;
        }
        if (ParamChecker.isEmpty(personUnionID)) {
            callback.onFail(ErrorResponses.build(ErrorResponses.ErrorCode.PARAM_ERROR.toString(), "personUnionID参数有误"));
            return;
        }
        if (ParamChecker.isEmpty(merAppId)) {
            callback.onFail(ErrorResponses.build(ErrorResponses.ErrorCode.PARAM_ERROR.toString(), "merAppId参数有误"));
            return;
        }
        if (ParamChecker.isEmpty(merUserId)) {
            callback.onFail(ErrorResponses.build(ErrorResponses.ErrorCode.PARAM_ERROR.toString(), "merUserId参数有误"));
            return;
        }
        // tranAmt has no separate emptiness check here; isValidAmount alone decides whether it is
        // accepted.
        if (!ParamChecker.isValidAmount(tranAmt)) {
            callback.onFail(ErrorResponses.build(ErrorResponses.ErrorCode.PARAM_ERROR.toString(), "tranAmt参数有误"));
            return;
        }

        // The request carries only the merchant ids, the amount and the terminal type. openID and
        // personUnionID are held back for the intent.
        Map<String, Object> extractMap = new HashMap<>();
        extractMap.put("merAppId", merAppId);
        extractMap.put("merUserId", merUserId);
        extractMap.put("tranAmt", tranAmt);
        extractMap.put("terminalType", "android");

        // The anonymous callback captures the final locals context, openID and personUnionID,
        // which it needs only after the response arrives.
        ApiClient.requestExtract(extractMap, new PayCallback() {
            @Override
            public void onFail(Map<String, Object> result) {
                callback.onFail(result);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                Object returnCode = result.get("returnCode");
                // Calling equals on the literal is null-safe, so a missing or non-String
                // returnCode also counts as failure. The raw response map is handed to the caller
                // unchanged.
                if (!"00".equals(returnCode)) {
                    callback.onFail(result);
                    return;
                }
                // This local shadows the caller's tranAmt, so the intent carries the amount the
                // backend returned, not the one the caller supplied.
                String tranAmt = (String) result.get("tranAmt");
                // The backend's orderId is forwarded to the activity under the extra name
                // "outTradeNo".
                String orderId = (String) result.get("orderId");


                // Only null is rejected, so an empty string from the backend passes this check and
                // reaches the intent.
                if (tranAmt == null) {
                    callback.onFail(ErrorResponses.build(ErrorResponses.ErrorCode.PARAM_ERROR.toString(), "参数有误：tranAmt为空！"));
                    return;
                }
                if (orderId == null) {
                    callback.onFail(ErrorResponses.build(ErrorResponses.ErrorCode.PARAM_ERROR.toString(), "参数有误：orderId为空！"));
                    return;
                }


                // the wallet activity reports the outcome through this static callback
                WalletEntryActivtiy.callback = callback;
                // The intent is built from and started on the caller's Activity, so the wallet
                // screen opens from the caller's task.
                Intent intent = new Intent(context, WalletEntryActivtiy.class);
                intent.putExtra("PAY_TYPE", PAY_TYPE_EXTRACT);
                intent.putExtra("openID", openID);
                intent.putExtra("personUnionID", personUnionID);
                intent.putExtra("tranAmt", tranAmt);
                intent.putExtra("outTradeNo", orderId);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Unlike extract, the checks run merchant ids first, then amount, user ids and the activity
     * last. The locals are not declared final but are never reassigned, which lets the anonymous
     * callback capture them.
     */
    public void recharge(Map<String, Object> param, final PayCallback callback) {
        Map<String, Object> rechargeMap = new HashMap<>();
        String merAppId = (String) param.get("merAppId");
        String merUserId = (String) param.get("merUserId");
        String tranAmt = (String) param.get("tranAmt");
        String openID = (String) param.get("openID");
        String personUnionID = (String) param.get("personUnionID");
        Activity context = (Activity) param.get("Activity");
        if (ParamChecker.isEmpty(merAppId)) {
            callback.onFail(ErrorResponses.build(ErrorResponses.ErrorCode.PARAM_ERROR.toString(), "merAppId参数有误"));
            return;
        }
        if (ParamChecker.isEmpty(merUserId)) {
            callback.onFail(ErrorResponses.build(ErrorResponses.ErrorCode.PARAM_ERROR.toString(), "merUserId参数有误"));
            return;
        }
        // tranAmt must pass both the emptiness check and isValidAmount. Either failure yields the
        // same message.
        if (ParamChecker.isEmpty(tranAmt) || !ParamChecker.isValidAmount(tranAmt)) {
            callback.onFail(ErrorResponses.build(ErrorResponses.ErrorCode.PARAM_ERROR.toString(), "tranAmt参数有误"));
            return;
        }
        if (ParamChecker.isEmpty(openID)) {
            callback.onFail(ErrorResponses.build(ErrorResponses.ErrorCode.PARAM_ERROR.toString(), "openID参数有误"));
            return;
        }
        if (ParamChecker.isEmpty(personUnionID)) {
            callback.onFail(ErrorResponses.build(ErrorResponses.ErrorCode.PARAM_ERROR.toString(), "personUnionID参数有误"));
            return;
        }
        if (context == null) {
            callback.onFail(ErrorResponses.build(ErrorResponses.ErrorCode.PARAM_ERROR.toString(), "activity参数有误"));
            return;
        }
        // The Activity itself travels in the request map under "Context", alongside the merchant
        // ids and the amount.
        rechargeMap.put("Context", context);
        rechargeMap.put("merAppId", merAppId);
        rechargeMap.put("merUserId", merUserId);
        rechargeMap.put("tranAmt", tranAmt);
        rechargeMap.put("terminalType", "android");


        ApiClient.requestRecharge(rechargeMap, new PayCallback() {
            @Override
            public void onFail(Map<String, Object> result) {
                callback.onFail(result);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                Object returnCode = result.get("returnCode");
                if (!"00".equals(returnCode)) {
                    callback.onFail(result);
                    return;
                }


                // The response's "orderId" becomes outTradeNo for the intent. The amount used
                // later is again the backend's value, not the caller's.
                String outTradeNo = (String) result.get("orderId");
                String tranAmt = (String) result.get("tranAmt");


                // These checks use isEmpty rather than a null test and report SERVER_ERROR, since
                // the values come from the backend response.
                if (ParamChecker.isEmpty(outTradeNo)) {
                    callback.onFail(ErrorResponses.build(ErrorResponses.ErrorCode.SERVER_ERROR.toString(), "outTradeNo参数有误"));
                    return;
                }
                if (ParamChecker.isEmpty(tranAmt)) {
                    callback.onFail(ErrorResponses.build(ErrorResponses.ErrorCode.SERVER_ERROR.toString(), "tranAmt参数有误"));
                    return;
                }
                // The static callback is set before startActivity, so it is in place before the
                // new activity is launched.
                WalletEntryActivtiy.callback = callback;
                Intent intent = new Intent(context, WalletEntryActivtiy.class);
                intent.putExtra("PAY_TYPE", PAY_TYPE_RECHARGE);
                intent.putExtra("openID", openID);
                intent.putExtra("outTradeNo", outTradeNo);
                intent.putExtra("personUnionID", personUnionID);
                intent.putExtra("tranAmt", tranAmt);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Reads fifteen values marked required plus deviceInfo, which is never checked and may be
     * null; it is forwarded to the request and the intent as is.
     */
    public void spend(Map<String, Object> param, final PayCallback callback) {

        final Activity context = (Activity) param.get("Activity"); // 必选
        final String openID = (String) param.get("openID");  // 必选
        final String personUnionID = (String) param.get("personUnionID"); // 必选
        final String merAppId = (String) param.get("merAppId"); // 必选
        final String merUserId = (String) param.get("merUserId"); // 必选
        final String outTradeNo = (String) param.get("outTradeNo"); // 必选
        final String body = (String) param.get("body"); // 必选
        final String detail = (String) param.get("detail"); // 必选
        final String attach = (String) param.get("attach"); // 必选
        final String confirmOrder = (String) param.get("confirmOrder"); // 必选
        final String payAmt = (String) param.get("payAmt"); // 必选
        final String discountAmt = (String) param.get("discountAmt"); // 必选
        final String payFee = (String) param.get("payFee"); // 必选
        final String goodsTag = (String) param.get("goodsTag"); // 必选
        final String timeValid = (String) param.get("timeValid"); // 必选
        final String deviceInfo = (String) param.get("deviceInfo");

        if (context == null) {
            callback.onFail(ErrorResponses.build(ErrorResponses.ErrorCode.PARAM_ERROR.toString(), "参数有误：activity为空！"));
            return;
        }
        if ((ParamChecker.isEmpty(openID))) {
            callback.onFail(ErrorResponses.build(ErrorResponses.ErrorCode.PARAM_ERROR.toString(), "参数有误：openID为空！"));
            return;
        }
        if (ParamChecker.isEmpty(personUnionID)) {
            callback.onFail(ErrorResponses.build(ErrorResponses.ErrorCode.PARAM_ERROR.toString(), "参数有误：personUnionID为空！"));
            return;
        }
        if (ParamChecker.isEmpty(merAppId)) {
            callback.onFail(ErrorResponses.build(ErrorResponses.ErrorCode.PARAM_ERROR.toString(), "参数有误：merAppId为空！"));
            return;
        }
        if (ParamChecker.isEmpty(merUserId)) {
            callback.onFail(ErrorResponses.build(ErrorResponses.ErrorCode.PARAM_ERROR.toString(), "参数有误：merUserId为空！"));
            return;
        }
        if (ParamChecker.isEmpty(outTradeNo)) {
            callback.onFail(ErrorResponses.build(ErrorResponses.ErrorCode.PARAM_ERROR.toString(), "参数有误：outTradeNo为空！"));
            return;
        }
        // body is only tested for null, so an empty body is accepted, unlike detail and attach
        // which go through isEmpty.
        if (body == null) {
            callback.onFail(ErrorResponses.build(ErrorResponses.ErrorCode.PARAM_ERROR.toString(), "参数有误：body为空！"));
            return;
        }
        if (ParamChecker.isEmpty(detail)) {
            callback.onFail(ErrorResponses.build(ErrorResponses.ErrorCode.PARAM_ERROR.toString(), "参数有误：detail为空！"));
            return;
        }
        if (ParamChecker.isEmpty(attach)) {
            callback.onFail(ErrorResponses.build(ErrorResponses.ErrorCode.PARAM_ERROR.toString(), "参数有误：attach为空！"));
            return;
        }
        if (ParamChecker.isEmpty(confirmOrder)) {
            callback.onFail(ErrorResponses.build(ErrorResponses.ErrorCode.PARAM_ERROR.toString(), "参数有误：confirmOrder为空！"));
            return;
        }
        // payAmt must satisfy isValidAmount, while discountAmt and payFee below are only held to
        // isOptionalAmount.
        if (!ParamChecker.isValidAmount(payAmt)) {
            callback.onFail(ErrorResponses.build(ErrorResponses.ErrorCode.PARAM_ERROR.toString(), "参数有误：payAmt！"));
            return;
        }
        if (!ParamChecker.isOptionalAmount(discountAmt)) {
            callback.onFail(ErrorResponses.build(ErrorResponses.ErrorCode.PARAM_ERROR.toString(), "参数有误：discountAmt！"));
            return;
        }
        if (!ParamChecker.isOptionalAmount(payFee)) {
            callback.onFail(ErrorResponses.build(ErrorResponses.ErrorCode.PARAM_ERROR.toString(), "参数有误：payFee！"));
            return;
        }
        if (ParamChecker.isEmpty(goodsTag)) {
            callback.onFail(ErrorResponses.build(ErrorResponses.ErrorCode.PARAM_ERROR.toString(), "参数有误：goodsTag为空！"));
            return;
        }
        if (ParamChecker.isEmpty(timeValid)) {
            callback.onFail(ErrorResponses.build(ErrorResponses.ErrorCode.PARAM_ERROR.toString(), "参数有误：timeValid为空！"));
            return;
        }
        // Both values are fixed here rather than taken from the caller. They are sent in the
        // request and repeated unchanged in the intent.
        final String feeType = "CNY";
        final String limitPay = "01";

        Map<String, Object> spendMap = new HashMap<>();
        // As in recharge, the Activity object is included in the request map under "Context".
        spendMap.put("Context", context);
        spendMap.put("merAppId", merAppId);
        spendMap.put("merUserId", merUserId);
        spendMap.put("outTradeNo", outTradeNo);
        spendMap.put("body", body);
        spendMap.put("detail", detail);
        spendMap.put("attach", attach);
        spendMap.put("confirmOrder", confirmOrder);
        spendMap.put("discountAmt", discountAmt);
        spendMap.put("payAmt", payAmt);
        spendMap.put("payFee", payFee);
        spendMap.put("limitPay", limitPay);
        spendMap.put("feeType", feeType);
        spendMap.put("goodsTag", goodsTag);
        spendMap.put("timeValid", timeValid);
        spendMap.put("deviceInfo", deviceInfo);
        spendMap.put("terminalType", "android");


        // Logs the caller's three amounts before the request so they can be compared with the
        // backend's amounts logged after the response.
        SdkLogger.logErrorTagged("DBG", "后台通讯前：订单金额:" + payAmt + ";支付金额:" + payFee + ";优惠金额:" + discountAmt);
        ApiClient.requestSpend(spendMap, new PayCallback() {
            @Override
            public void onFail(Map<String, Object> result) {
                // The whole failure map is logged through toString before being passed to the
                // caller unchanged.
                SdkLogger.logErrorTagged("DBG", "消费后台FAIL：" + result.toString());
                callback.onFail(result);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                SdkLogger.logErrorTagged("DBG", "消费后台SUCCESS：" + result.toString());
                // Same gate as the other flows: anything but the string "00" ends the flow with
                // the raw response sent to onFail.
                Object returnCode = result.get("returnCode");
                if (!"00".equals(returnCode)) {
                    callback.onFail(result);
                    return;
                }
                // These locals shadow the caller's outTradeNo, discountAmt and payFee, so the
                // intent carries the backend's values. For example, if the caller sent payFee
                // "100.00" and the response holds "95.00", the activity receives "95.00".
                String outTradeNo = (String) result.get("outTradeNo");
                String discountAmt = (String) result.get("discountAmt");
                String payFee = (String) result.get("payFee");
                // The backend reports the order amount as "totalFee", which is renamed to payAmt
                // here and in the intent.
                String payAmt = (String) result.get("totalFee");
                // random and sign are passed through to the activity unchanged; nothing in this
                // class computes or checks them.
                String random = (String) result.get("random");
                String sign = (String) result.get("sign");
                String merName = (String) result.get("merName");
                String merID = (String) result.get("merId");
                SdkLogger.logErrorTagged("DBG", "后台返回订单金额:" + payAmt + ";支付金额:" + payFee + ";优惠金额:" + discountAmt);


                // The eight response fields are checked for null only, in the order they were
                // read. The first missing one is reported with SERVER_ERROR and its name.
                if (outTradeNo == null) {
                    callback.onFail(ErrorResponses.build(ErrorResponses.ErrorCode.SERVER_ERROR.toString(), "参数有误：outTradeNo为空！"));
                    return;
                }
                if (discountAmt == null) {
                    callback.onFail(ErrorResponses.build(ErrorResponses.ErrorCode.SERVER_ERROR.toString(), "参数有误：discountAmt为空！"));
                    return;
                }
                if (payFee == null) {
                    callback.onFail(ErrorResponses.build(ErrorResponses.ErrorCode.SERVER_ERROR.toString(), "参数有误：payFee为空！"));
                    return;
                }
                if (payAmt == null) {
                    callback.onFail(ErrorResponses.build(ErrorResponses.ErrorCode.SERVER_ERROR.toString(), "参数有误：totalFee为空！"));
                    return;
                }
                if (random == null) {
                    callback.onFail(ErrorResponses.build(ErrorResponses.ErrorCode.SERVER_ERROR.toString(), "参数有误：random为空！"));
                    return;
                }
                if (sign == null) {
                    callback.onFail(ErrorResponses.build(ErrorResponses.ErrorCode.SERVER_ERROR.toString(), "参数有误：sign为空！"));
                    return;
                }
                if (merName == null) {
                    callback.onFail(ErrorResponses.build(ErrorResponses.ErrorCode.SERVER_ERROR.toString(), "参数有误：merName为空！"));
                    return;
                }
                if (merID == null) {
                    callback.onFail(ErrorResponses.build(ErrorResponses.ErrorCode.SERVER_ERROR.toString(), "参数有误：merId为空！"));
                    return;
                }

                WalletEntryActivtiy.callback = callback;
                Intent intent = new Intent(context, WalletEntryActivtiy.class);
                intent.putExtra("PAY_TYPE", PAY_TYPE_SPEND);
                intent.putExtra("openID", openID);
                intent.putExtra("personUnionID", personUnionID);
                // The response's merName and merId are renamed to the extras "mchName" and
                // "mchID".
                intent.putExtra("mchName", merName);
                intent.putExtra("mchID", merID);
                intent.putExtra("outTradeNo", outTradeNo);
                intent.putExtra("random", random);
                intent.putExtra("sign", sign);

                intent.putExtra("payAmt", payAmt);
                intent.putExtra("payFee", payFee);
                intent.putExtra("discountAmt", discountAmt);

                // From here on the extras are the caller's checked inputs and the fixed constants,
                // captured from the enclosing method rather than read from the response.
                intent.putExtra("feeType", feeType);
                intent.putExtra("attach", attach);
                intent.putExtra("confirmOrder", confirmOrder);
                intent.putExtra("limitPay", limitPay);
                intent.putExtra("goodsTag", goodsTag);
                intent.putExtra("timeValid", timeValid);
                intent.putExtra("deviceInfo", deviceInfo);

                intent.putExtra("body", body);
                intent.putExtra("detail", detail);
                context.startActivity(intent);
            }
        });
    }

}
