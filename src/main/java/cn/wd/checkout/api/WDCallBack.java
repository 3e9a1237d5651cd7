/*
 * Callback through which the SDK hands back a single payment or verification result.
 */
package cn.wd.checkout.api;

/**
 * 支付/认证结果回调
 */
public interface WDCallBack {
    void done(WDPayResult result);
}
