/*
 * Carries the parameters of an identity-verification request: cardholder details, photo URLs, the
 * channel, merchant and sub-merchant numbers, the working key, a nonce and the verification
 * number. Callers fill the fields through the setters, which store values as given without any
 * checks. They then call verParameters, which returns the first problem as a message, or null when
 * the request is complete. The enums name the allowed channels and the verification type. toString
 * prints every field, including strAppsecret and the cardholder data.
 */
package cn.wd.checkout.api;

import com.ta.utdid2.android.utils.StringUtils;

/**
 * 认证参数
 *
 */
public class WDVertifyData {
	/**
	 * 持卡人姓名
	 */
	private String userName;
	/**
	 * 持卡人证件类型
	 */
	private String userIdType;
	/**
	 * 持卡人证件号
	 */
	private String userId;
	/**
	 * 持卡人手机号
	 */
	private String userPhoneno;
	/**
	 * 持卡人银行卡号
	 */
	private String userCardno;
	/**
	 *商户上传的正面照url 
	 */
	private String merfontUrl;
	/**
	 *商户上传的反面照Url
	 */
	private String merfailfontUrl;
	/**
	 *认证渠道
	 */
	private WDVertifyChannel vertifyChannel;
	/**
	 * 商户号
	 */
	private String appid;
	/**
	 * 子商户号
	 */
	private String submerno;
	/**
	 * 工作密钥
	 */
	private String strAppsecret;
	/**
	 * No rule in verParameters covers this field, so an empty nonce passes validation.
	 */
	private String nonce;
	/**
	 * 认证号
	 */
	private String transationId;
	
	/**
	 * 认证渠道
	 *
	 */
	public enum WDVertifyChannel{
		/**
		 * Choosing uppay_vertify makes verParameters also require the five cardholder fields,
		 * while alipay_vertify needs only the merchant-side fields.
		 */
		alipay_vertify,uppay_vertify
	}
	/**
	 * 认证类型
	 *
	 */
	public enum WDVertifyType{
		/**
		 * IDCARD is the only verification type declared.
		 */
		IDCARD;
	}

	/**
	 * 获取账户
	 * @return appid@String
	 */
	public final String getAppid() {
		return appid;
	}

	/**
	 * 获取反面照url
	 * @return merfailfontUrl@String
	 */
	public final String getMerfailfontUrl() {
		return merfailfontUrl;
	}

	/**
	 * 获取正面照url
	 * @return merfontUrl@String
	 */
	public final String getMerfontUrl() {
		return merfontUrl;
	}

	/**
	 * 获取nonce
	 * @return nonce@String
	 */
	public final String getNonce() {
		return nonce;
	}

	/**
	 * 获取工作密钥
	 * @return strAppsecret@String
	 */
	public final String getStrAppsecret() {
		return strAppsecret;
	}

	/**
	 * 获取子商户号
	 * @return submerno@String
	 */
	public final String getSubmerno() {
		return submerno;
	}

	/**
	 * 获取交易号
	 * @return transationId@String
	 */
	public final String getTransationId() {
		return transationId;
	}

	/**
	 * 获取用户银行卡号
	 * @return userCardno@String
	 */
	public final String getUserCardno() {
		return userCardno;
	}

	/**
	 * 获取用户证件号
	 * @return userId@String
	 */
	public final String getUserId() {
		return userId;
	}

	/**
	 * 获取用户证件类型
	 * @return userIdType@String
	 */
	public final String getUserIdType() {
		return userIdType;
	}

	/**
	 * 获取用户姓名
	 * @return userName@String
	 */
	public final String getUserName() {
		return userName;
	}

	/**
	 * 获取用户手机号码
	 * @return userPhoneno@String
	 */
	public final String getUserPhoneno() {
		return userPhoneno;
	}

	/**
	 * 获取渠道
	 * @return vertifyChannel@WDVertifyChannel
	 */
	public final WDVertifyChannel getVertifyChannel() {
		return vertifyChannel;
	}
	/**
	 * 设置账户
	 */
	public final void setAppid(String appid) {
		// Setters accept null and empty values. Emptiness is checked only later, in verParameters.
		this.appid = appid;
	}

	/**
	 * 设置反面照URL地址
	 */
	public final void setMerfailfontUrl(String merfailfontUrl) {
		this.merfailfontUrl = merfailfontUrl;
	}

	/**
	 * 设置正面照Url地址
	 */
	public final void setMerfontUrl(String merfontUrl) {
		this.merfontUrl = merfontUrl;
	}

	/**
	 * 设置nonce
	 */
	public final void setNonce(String nonce) {
		this.nonce = nonce;
	}

	/**
	 * 设置工作密钥
	 */
	public final void setStrAppsecret(String strAppsecret) {
		this.strAppsecret = strAppsecret;
	}

	/**
	 * 设置子商户号
	 */
	public final void setSubmerno(String submerno) {
		this.submerno = submerno;
	}

	/**
	 * 设置交易号
	 */
	public final void setTransationId(String transationId) {
		this.transationId = transationId;
	}

	/**
	 * 设置用户银行卡号
	 */
	public final void setUserCardno(String userCardno) {
		this.userCardno = userCardno;
	}

	/**
	 * 设置用户证件号
	 */
	public final void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * 设置用户证件类型
	 */
	public final void setUserIdType(String userIdType) {
		this.userIdType = userIdType;
	}

	/**
	 * 设置用户名
	 */
	public final void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * 设置用户手机号
	 */
	public final void setUserPhoneno(String userPhoneno) {
		this.userPhoneno = userPhoneno;
	}

	/**
	 * 设置认证渠道
	 */
	public final void setVertifyChannel(WDVertifyChannel vertifyChannel) {
		this.vertifyChannel = vertifyChannel;
	}

	@Override
	public String toString() {
		// The string includes the working key and the card and identity numbers unmasked, so any
		// log line built from it carries them too.
		return "WDVertifyData [userName=" + userName + ", userIdType="
				+ userIdType + ", userId=" + userId + ", userPhoneno="
				+ userPhoneno + ", userCardno=" + userCardno + ", merfontUrl="
				+ merfontUrl + ", merfailfontUrl=" + merfailfontUrl
				+ ", vertifyChannel=" + vertifyChannel + ", appid=" + appid
				+ ", submerno=" + submerno + ", strAppsecret=" + strAppsecret
				+ ", nonce=" + nonce + ", transationId=" + transationId + "]";
	}
	
	/**
	 * Checks run in a fixed order, and the first failure's message is returned, so a caller sees
	 * one problem at a time. Example: with channel uppay_vertify, all merchant fields set,
	 * userName and userId filled but userIdType empty, the result is the certificate-type message.
	 * The same object with channel alipay_vertify returns null, because the cardholder fields are
	 * skipped. The photo URLs and the nonce are never checked. Null means every required field is
	 * non-empty.
	 */
	public String verParameters() {
		// The enum does not override toString, so it returns the constant name, which is never
		// empty. In practice this line rejects only a null channel.
		if (vertifyChannel == null||StringUtils.isEmpty(vertifyChannel.toString())) {
			return "认证渠道参数异常";
		}
		if(StringUtils.isEmpty(appid)){
			return "商户号参数异常";
		}
		if(StringUtils.isEmpty(submerno)){
			return "子商户号参数异常";
		}
		if(StringUtils.isEmpty(strAppsecret)){
			return "工作密钥参数异常";
		}
		if(StringUtils.isEmpty(transationId)){
			return "认证号参数异常";
		}
		// Enum constants are singletons, so the == comparison is exact here.
		if(WDVertifyChannel.uppay_vertify == vertifyChannel){
			if(StringUtils.isEmpty(userName)){
				return "用户名参数异常";
			}
			if(StringUtils.isEmpty(userIdType)){
				return "证件类型参数异常";
			}
			if(StringUtils.isEmpty(userId)){
				return "证件号码参数异常";
			}
			if(StringUtils.isEmpty(userPhoneno)){
				return "用户手机号参数异常";
			}
			if(StringUtils.isEmpty(userCardno)){
				return "用户银行卡号参数异常";
			}
		}
		// Callers should treat null as the only success value, since every failure returns a
		// non-null message.
		return null;
	}
}
