/*
 * Maps SDK result codes, written as "sdk" plus six digits, to Chinese messages and wraps a known
 * code in a result map for the calling app. Each public CODE_ constant is paired with a private
 * MSG_ constant, and getMessage links the two through one chain of equals checks. buildResult is
 * the only entry point that reads the messages. It returns a map holding the code and its message,
 * or null when the string is not a known code. The wallet activity uses that null to tell whether
 * its openID or personUnionID value is really a code.
 */
package com.torvenor.walletsdk;

import java.util.HashMap;

/**
 * Holds no instance state. The digits after "sdk" group the codes as the section comments show, so
 * "sdk010006" belongs to the account group 01.
 */
public class ResultCodes {
    // 账户相关：sdk01
    // 账户验证
    public static String CODE_USER_VERIFIED = "sdk010012";
    private static String MSG_USER_VERIFIED = "用户验证已通过";
    public static String CODE_USER_NOT_VERIFIED = "sdk010013";
    private static String MSG_USER_NOT_VERIFIED = "用户验证未通过";
    // 支付信息 sdk02
    public static String CODE_RECHARGE_AMOUNT_EMPTY = "sdk020001";
    private static String MSG_RECHARGE_AMOUNT_EMPTY = "充值金额为空";
    public static String CODE_WITHDRAW_AMOUNT_EMPTY = "sdk020002";
    private static String MSG_WITHDRAW_AMOUNT_EMPTY = "提现金额为空";
    public static String CODE_PAY_AMOUNT_EMPTY = "sdk020003";
    private static String MSG_PAY_AMOUNT_EMPTY = "支付金额为空";
    public static String CODE_PAY_AMOUNT_MISMATCH = "sdk020004";
    private static String MSG_PAY_AMOUNT_MISMATCH = "支付金额必须等于订单金额减优惠金额";
    public static String CODE_AMOUNT_FORMAT_ERROR = "sdk020005";
    private static String MSG_AMOUNT_FORMAT_ERROR = "金额格式错误";
    // 网络错误 sdk09
    public static String CODE_NETWORK_ERROR = "sdk090001";
    private static String MSG_NETWORK_ERROR = "网络错误";
    // 初始化 sdk00
    // 未进行初始化
    public static String CODE_SDK_NOT_INIT = "sdk000001";
    private static String MSG_SDK_NOT_INIT = "未初始化SDK";
    // 开发者未验证
    public static String CODE_DEVELOPER_NOT_VERIFIED = "sdk000002";
    private static String MSG_DEVELOPER_NOT_VERIFIED = "未验证开发者";
    //openID为空
    public static String CODE_OPENID_EMPTY = "sdk010010";
    private static String MSG_OPENID_EMPTY = "openID为空";
    //personUnionID为空
    public static String CODE_PERSON_UNION_ID_EMPTY = "sdk010011";
    private static String MSG_PERSON_UNION_ID_EMPTY = "personUnionID为空";
    //用户已开通钱包
    public static String CODE_WALLET_OPENED = "sdk010001";
    private static String MSG_WALLET_OPENED = "用户已开通钱包";
    //用户未开通钱包
    public static String CODE_WALLET_NOT_OPENED = "sdk010002";
    private static String MSG_WALLET_NOT_OPENED = "用户未开通钱包";
    //未调用一键登录
    public static String CODE_NOT_ONE_KEY_LOGIN = "sdk010003";
    private static String MSG_NOT_ONE_KEY_LOGIN = "未调用一键登录";
    //openID不匹配
    public static String CODE_OPENID_MISMATCH = "sdk010004";
    private static String MSG_OPENID_MISMATCH = "openID不匹配";
    //personUnionID不匹配
    public static String CODE_PERSON_UNION_ID_MISMATCH = "sdk010005";
    private static String MSG_PERSON_UNION_ID_MISMATCH = "personUnionID不匹配";
    //身份证号格式不正确
    public static String CODE_ID_NUMBER_INVALID = "sdk010006";
    private static String MSG_ID_NUMBER_INVALID = "身份证号格式不正确";
    //姓名格式不正确
    public static String CODE_NAME_INVALID = "sdk010007";
    private static String MSG_NAME_INVALID = "姓名格式不正确";
    //手机号格式不正确
    public static String CODE_MOBILE_INVALID = "sdk010008";
    private static String MSG_MOBILE_INVALID = "手机号格式不正确";
    //银行卡号格式不正确
    public static String CODE_BANK_CARD_INVALID = "sdk010009";
    private static String MSG_BANK_CARD_INVALID = "银行卡号格式不正确";

    /**
     * Builds the same four-key reply shape that WalletUtils.handleErrorResponse builds: returnCode
     * and errorCode both hold the code, and returnMsg and errorMsg both hold its message. For
     * "sdk020005" the map carries that code twice and "金额格式错误" twice.
     */
    public static HashMap buildResult(String code) {
        HashMap result = new HashMap();
        // The unknown-code test runs before any put, so an unrecognised string, including null or
        // "", yields null rather than a half-filled map.
        if (ResultCodes.getMessage(code) == null) {
            return null;
        }
        result.put("returnCode", code);
        result.put("returnMsg", ResultCodes.getMessage(code));
        result.put("errorCode", code);
        result.put("errorMsg", ResultCodes.getMessage(code));
        return result;
    }

    /**
     * Compares the code with each CODE_ constant in turn. Calling equals on the constant rather
     * than on the argument keeps a null code from throwing. A new code needs its two constants and
     * a branch here, or buildResult returns null for it.
     */
    private static String getMessage(String code) {
        if (CODE_SDK_NOT_INIT.equals(code)) {
            return MSG_SDK_NOT_INIT;
        } else if (CODE_DEVELOPER_NOT_VERIFIED.equals(code)) {
            return MSG_DEVELOPER_NOT_VERIFIED;
        } else if (CODE_WALLET_OPENED.equals(code)) {
            return MSG_WALLET_OPENED;
        } else if (CODE_WALLET_NOT_OPENED.equals(code)) {
            return MSG_WALLET_NOT_OPENED;
        } else if (CODE_NOT_ONE_KEY_LOGIN.equals(code)) {
            return MSG_NOT_ONE_KEY_LOGIN;
        } else if (CODE_OPENID_MISMATCH.equals(code)) {
            return MSG_OPENID_MISMATCH;
        } else if (CODE_PERSON_UNION_ID_MISMATCH.equals(code)) {
            return MSG_PERSON_UNION_ID_MISMATCH;
        } else if (CODE_ID_NUMBER_INVALID.equals(code)) {
            return MSG_ID_NUMBER_INVALID;
        } else if (CODE_NAME_INVALID.equals(code)) {
            return MSG_NAME_INVALID;
        } else if (CODE_MOBILE_INVALID.equals(code)) {
            return MSG_MOBILE_INVALID;
        } else if (CODE_BANK_CARD_INVALID.equals(code)) {
            return MSG_BANK_CARD_INVALID;
        } else if (CODE_OPENID_EMPTY.equals(code)) {
            return MSG_OPENID_EMPTY;
        } else if (CODE_PERSON_UNION_ID_EMPTY.equals(code)) {
            return MSG_PERSON_UNION_ID_EMPTY;
        } else if (CODE_USER_VERIFIED.equals(code)) {
            return MSG_USER_VERIFIED;
        } else if (CODE_USER_NOT_VERIFIED.equals(code)) {
            return MSG_USER_NOT_VERIFIED;
        } else if (CODE_RECHARGE_AMOUNT_EMPTY.equals(code)) {
            return MSG_RECHARGE_AMOUNT_EMPTY;
        } else if (CODE_WITHDRAW_AMOUNT_EMPTY.equals(code)) {
            return MSG_WITHDRAW_AMOUNT_EMPTY;
        } else if (CODE_PAY_AMOUNT_EMPTY.equals(code)) {
            return MSG_PAY_AMOUNT_EMPTY;
        } else if (CODE_PAY_AMOUNT_MISMATCH.equals(code)) {
            return MSG_PAY_AMOUNT_MISMATCH;
        } else if (CODE_AMOUNT_FORMAT_ERROR.equals(code)) {
            return MSG_AMOUNT_FORMAT_ERROR;
        } else if (CODE_NETWORK_ERROR.equals(code)) {
            return MSG_NETWORK_ERROR;
        }

        // Reached for null, for "" and for any string that matches no constant, such as an
        // ordinary openID value.
        return null;
    }

}
