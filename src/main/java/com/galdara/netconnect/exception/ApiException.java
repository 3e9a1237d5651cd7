/*
 * Checked exception that carries a message, an optional integer code and an optional BaseResponse.
 * Which constructor is used decides which of these are set, and the setters can fill them in
 * afterwards.
 */
package com.galdara.netconnect.exception;

import com.galdara.netconnect.actionParams.BaseResponse;

public class ApiException extends Exception {
    /**
     * Stays 0 when the one-argument constructor is used, so 0 cannot be told apart from a code
     * that was never given.
     */
    private int code;
    /**
     * Null unless the three-argument constructor or setBaseResponse supplied a value.
     */
    private BaseResponse baseResponse;

    public ApiException(String detailMessage) {
        super(detailMessage);
    }

    public ApiException(String detailMessage, int code) {
        super(detailMessage);
        this.code = code;
    }

    public ApiException(String detailMessage, int code, BaseResponse baseResponse) {
        super(detailMessage);
        this.code = code;
        this.baseResponse = baseResponse;
    }

    public BaseResponse getBaseResponse() {
        return baseResponse;
    }

    public int getCode() {
        return code;
    }

    public void setBaseResponse(BaseResponse baseResponse) {
        this.baseResponse = baseResponse;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
