package com.lorrevik.risk.df.android;

/**
 * 基本回调接口
 * 
 * <p>
 * 实现该接口即可获得采集设备信息基本结果，设备指纹是否提交成功。
 * </p>
 */
public interface ResultCallback {
	/** 当设备指纹异步提交成功后回调此方法 */
    public void onSuccess(String tokenId);

    /** 当设备指纹提交失败后回调此方法，通过错误码和描述得出是什么原因失败的 */
    public void onFailure(String code, String desc);
}
