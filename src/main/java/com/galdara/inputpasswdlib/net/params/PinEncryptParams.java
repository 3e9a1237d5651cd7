/*
 * Request and response shapes for the PIN-encryption call. RequestParams holds the card number,
 * cipher text, salt, timestamp, signature, app id and user name. ResponseParams wraps an
 * EncryptData whose encryptedData the keypad activity returns to its caller.
 */
package com.galdara.inputpasswdlib.net.params;

import android.support.annotation.NonNull;

import com.galdara.netconnect.actionParams.BaseRequestParams;
import com.galdara.netconnect.actionParams.HttpResponseParams;

public class PinEncryptParams {
    public static class RequestParams extends BaseRequestParams{

        @NonNull
        public String cardNo;
        @NonNull
        public String cipherText;
        @NonNull
        public String clientDateTime;
        @NonNull
        public String sign;
        @NonNull
        public String saltVal;
        @NonNull
        public String appid;
        @NonNull
        public String userName;
    }

    public static class EncryptData {
        public String encryptedData;
    }

    public static class ResponseParams extends HttpResponseParams<EncryptData> {

    }

}
