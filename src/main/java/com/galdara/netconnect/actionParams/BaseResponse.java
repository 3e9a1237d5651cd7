/*
 * Common fields for a JSON API reply, with rules for deciding success and picking the error code
 * and message. Two naming schemes coexist (respCode/respDesc and errCode/errInfo/errMsg), and each
 * getter reads the first one that is filled in.
 */
package com.galdara.netconnect.actionParams;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;

public class BaseResponse implements IResponse, Serializable {
    private static final long serialVersionUID = 7973091504521312868L;
    public String respCode;

    public String respDesc;

    public String errInfo = "";

    public String errCode = "";

    public String errMsg = "";

    /**
     * Transient, so both Java serialization and Gson's default settings leave it out.
     */
    public transient String _rawJson;

    @Override
    public boolean hasError() {
        // The reply counts as successful if any one marker matches: errCode "0000", respCode
        // "0000", respCode "00" or errCode "SUCCESS". For example, respCode null with errCode
        // "0000" gives false, and respCode "01" with errCode "" gives true.
        return !"0000".equals(this.errCode) && !"0000".equals(this.respCode) && !"00".equals(this.respCode) && !"SUCCESS".equals(this.errCode);
    }

    @Override
    public String getErrorCode() {
        // respCode is used unless it is null or empty; otherwise errCode is returned, which
        // defaults to "".
        return TextUtils.isEmpty(this.respCode) ? this.errCode : this.respCode;
    }

    @Override
    public String getErrorMsg() {
        // Falls back in order respDesc, then errInfo, then errMsg; for example, respDesc null,
        // errInfo "" and errMsg "x" return "x".
        return TextUtils.isEmpty(this.respDesc) ? TextUtils.isEmpty(this.errInfo) ? errMsg : this.errInfo : this.respDesc;
    }

    public String getRespDesc() {

        return getErrorMsg();
    }

    @Override
    public String toString() {
        // Returns the raw JSON when it is set; otherwise it builds a fresh Gson string from the
        // fields.
        if (_rawJson != null) {
            return _rawJson;
        }
        return new Gson().toJson(this);
    }
}
