/*
 * Plain holder for one payment outcome, filled by the SDK and read by callers.
 */
package cn.wd.checkout.api;

/**
 * 支付/认证结果：result 为 SUCCESS、FAIL 或 CANCEL，errMsg 为错误码，detailInfo 为详细说明
 */
public class WDPayResult {
    /**
     * RxPayHelper turns this object into JSON with Gson, so these field names become the keys the
     * page receives. Renaming a field changes that JSON.
     */
    private String result;
    private String errMsg;
    private String detailInfo;

    public WDPayResult(String result, String errMsg, String detailInfo) {
        this.result = result;
        this.errMsg = errMsg;
        this.detailInfo = detailInfo;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getDetailInfo() {
        return detailInfo;
    }

    public void setDetailInfo(String detailInfo) {
        this.detailInfo = detailInfo;
    }
}
