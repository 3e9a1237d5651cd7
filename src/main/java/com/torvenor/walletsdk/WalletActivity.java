/*
 * Receives a wallet request from a calling app as an int "type" and a "data" map, checks it, and
 * then either finishes at once with a result map or hands off to WalletNavigator with one of the
 * MODE_ values. onCreate runs its checks in a fixed order. First WalletUtils.handleErrorResponse
 * catches empty string fields, then openID and personUnionID are tested for holding a known result
 * code, and then processRequest validates each type. Early results go back with RESULT_OK and the
 * map under "data", so the caller reads failure from returnCode. requestType also decides how the
 * back key is handled.
 */
package com.torvenor.walletsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import java.math.BigDecimal;
import java.util.HashMap;

public class WalletActivity extends Activity {
    public static final int MODE_VERIFY = 1;
    public static final int MODE_PAY_DISCOUNT = 2;
    public static final int MODE_PAY = 3;
    public static final int MODE_WITHDRAW = 4;
    public static final int MODE_RECHARGE = 5;
    public static final int MODE_OPEN_ACCOUNT = 6;

    private int requestType;
    private HashMap requestData, tradeData;

    /**
     * Dispatches on requestType. Each listed branch either finishes with an error code or starts a
     * wallet flow, and a type not listed here does neither.
     */
    private void processRequest() {
        String amount;
        if (requestType == 10001) //用户验证
        {
            HashMap extraMessage = (HashMap)requestData.get("extraMessage"); //额外信息
            String name = (String)extraMessage.get("realName"); //姓名
            String cardNo = (String)extraMessage.get("cardNo"); //银行卡号
            String idNo = (String)extraMessage.get("identity"); //身份证号
            String mobile = (String)extraMessage.get("mobile"); //手机号
            // Only fields that are present are checked, and apart from the card number only upper
            // bounds apply. A 22-character name fails, while a missing name passes.
            if (name != null && name.length() > 21) { //姓名
                finishWithResult(ResultCodes.buildResult(ResultCodes.CODE_NAME_INVALID));
                return;
            }
            // Card numbers must be 6 to 19 characters long, so "12345" and a 20-digit string both
            // finish with sdk010009.
            if (cardNo != null && (cardNo.length() > 19 || cardNo.length() < 6)) { //银行卡号
                finishWithResult(ResultCodes.buildResult(ResultCodes.CODE_BANK_CARD_INVALID));
                return;
            }
            if (idNo != null && idNo.length() > 18) { //身份证号
                finishWithResult(ResultCodes.buildResult(ResultCodes.CODE_ID_NUMBER_INVALID));
                return;
            }
            if (mobile != null && mobile.length() > 11) { //手机号
                finishWithResult(ResultCodes.buildResult(ResultCodes.CODE_MOBILE_INVALID));
                return;
            }
            // A non-empty personUnionID ends verification with sdk010001. An empty one reaches
            // this point because handleErrorResponse skips that key.
            if (requestData.get("personUnionID") != null && !"".equals(requestData.get("personUnionID")))
            {
                finishWithResult(ResultCodes.buildResult(ResultCodes.CODE_WALLET_OPENED));
            }
            else
            {
                if (ResultCodes.CODE_USER_NOT_VERIFIED.equals(requestData.get("personUnionID"))) { //未验证
                    WalletNavigator.startWallet(this, requestData, MODE_VERIFY);
                } else {
                    WalletNavigator.startUserVerify(this, requestData);
                }
            }
        }
        else if (requestType == 10005) //开户
        {
            HashMap extraMessage = (HashMap)requestData.get("extraMessage"); //额外信息
            String cardNo = (String)extraMessage.get("cardNo"); //银行卡号
            String mobile = (String)extraMessage.get("mobile"); //手机号
            if (cardNo != null && (cardNo.length() > 19 || cardNo.length() < 6)) { //银行卡号
                finishWithResult(ResultCodes.buildResult(ResultCodes.CODE_BANK_CARD_INVALID));
                return;
            }
            // Opening an account needs the mobile number to be exactly 11 characters, so a
            // 10-character number fails here, although it would pass verification.
            if (mobile != null && mobile.length() != 11) { //手机号
                finishWithResult(ResultCodes.buildResult(ResultCodes.CODE_MOBILE_INVALID));
                return;
            }
            if (requestData.get("personUnionID") == null || "".equals(requestData.get("personUnionID")))
            {
                finishWithResult(ResultCodes.buildResult(ResultCodes.CODE_WALLET_NOT_OPENED));
            }
            else
            {
                WalletNavigator.startWallet(this, requestData, MODE_OPEN_ACCOUNT);
            }
        }
        else if (requestType == 10006) //订单支付
        {
            String discountAmt = (String)tradeData.get("discountAmt"); //优惠金额
            String orderPayAmt = (String)tradeData.get("payAmt"); // 订单支付金额
            String payFee = (String)tradeData.get("payFee"); // 实际支付金额
            if (WalletUtils.isValidAmount(payFee) && WalletUtils.isValidAmount(discountAmt) && WalletUtils.isValidAmount(orderPayAmt)) {
                // BigDecimal.valueOf goes through the double's canonical string, so "100.00" minus
                // "10.50" gives 89.5 with no binary rounding in the subtraction.
                BigDecimal orderPayAmtBigDecimal = BigDecimal.valueOf(Double.valueOf(orderPayAmt));
                BigDecimal discountAmtBigDecimal = BigDecimal.valueOf(Double.valueOf(discountAmt));
                String payFeeString = orderPayAmtBigDecimal.subtract(discountAmtBigDecimal).toString();

                // The difference and payFee are compared as doubles, so "89.50" matches 89.5.
                // isValidAmount rejects a minus sign, so the second test lets through only a zero
                // payFee such as "0.00", whatever the order and discount amounts are.
                if (Double.valueOf(payFeeString).compareTo(Double.valueOf(payFee)) == 0 || Double.valueOf(payFee) <= 0) { // 校验实付金额 = 订单支付金额-优惠金额 或者 实付金额<=0
                    WalletNavigator.startWallet(this, requestData, MODE_PAY_DISCOUNT);
                } else {
                    finishWithResult(ResultCodes.buildResult(ResultCodes.CODE_PAY_AMOUNT_MISMATCH));
                }
            } else {
                finishWithResult(ResultCodes.buildResult(ResultCodes.CODE_AMOUNT_FORMAT_ERROR));
            }
        }
        else if (requestType == 10002) //充值
        {
            amount = (String)tradeData.get("tranAmt");
            if (WalletUtils.isValidAmount(amount)) {
                // Zero passes the format check, so "0.00" becomes 0.0 here and is rejected with
                // the recharge-empty code rather than the format code.
                if (Double.valueOf(amount) != 0) {
                    WalletNavigator.startWallet(this, requestData, MODE_RECHARGE); //校验金额不能为空
                }
                else
                {
                    finishWithResult(ResultCodes.buildResult(ResultCodes.CODE_RECHARGE_AMOUNT_EMPTY));
                }
            } else {
                finishWithResult(ResultCodes.buildResult(ResultCodes.CODE_AMOUNT_FORMAT_ERROR));
            }
        }
        else if (requestType == 10003) //提现
        {
            amount = (String)tradeData.get("tranAmt");
            // Zero passes the format check and is rejected separately with the withdraw-empty code.
            if (WalletUtils.isValidAmount(amount)) {
                if (Double.valueOf(amount) != 0) {
                    WalletNavigator.startWallet(this, requestData, MODE_WITHDRAW); //校验金额不能为空
                }
                else
                {
                    finishWithResult(ResultCodes.buildResult(ResultCodes.CODE_WITHDRAW_AMOUNT_EMPTY));
                }
            } else {
                finishWithResult(ResultCodes.buildResult(ResultCodes.CODE_AMOUNT_FORMAT_ERROR));
            }
        }
        else if (requestType == 10004) //支付
        {
            WalletNavigator.startWallet(this, requestData, MODE_PAY);
        }
    }

    /**
     * Sends the map under "data" with RESULT_OK, even when it carries an error code. finish only
     * schedules the close, so each caller returns right after calling this, as processRequest
     * does.
     */
    public void finishWithResult(HashMap result) {
        Intent intent = new Intent();
        intent.putExtra("data", result);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is passed on to WalletNavigator. Results for any other code are
        // ignored.
        if (requestCode == 1) {
            WalletNavigator.handleActivityResult(resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent myIntent = getIntent();
        requestType = myIntent.getIntExtra("type", 0);
        requestData = (HashMap)myIntent.getSerializableExtra("data");
        tradeData = (HashMap)requestData.get("tradeData"); //交易信息

        // 统一进行错误拦截，发现错误直接返回错误信息
        if (WalletUtils.handleErrorResponse(requestData, requestType, this)) {
            // The helper has already set the result and finished the activity, so onCreate must
            // stop here.
            return ;
        }
        // openID is checked first. If it equals a known code such as "sdk010004", the request ends
        // with that code and its message. personUnionID is checked the same way only when openID
        // matches no code.
        HashMap errorResponseForOpenIDCheck = ResultCodes.buildResult((String)requestData.get("openID"));
        if (errorResponseForOpenIDCheck == null) {
            errorResponseForOpenIDCheck = ResultCodes.buildResult((String)requestData.get("personUnionID"));
        }
        if (errorResponseForOpenIDCheck != null) {
            finishWithResult(errorResponseForOpenIDCheck);
            return ;
        }

        processRequest();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for every key marks each key-down as handled, so the default back action
        // never closes this activity. For user verification (type 10001) the back key does
        // nothing, and for every other type WalletNavigator decides what happens.
        if (keyCode == KeyEvent.KEYCODE_BACK && requestType != 10001) {
            WalletNavigator.handleBackKey(this);
        }
        return true;
    }
}
