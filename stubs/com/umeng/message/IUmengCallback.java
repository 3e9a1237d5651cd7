/*
 * Stand-in, not the real thing: Umeng push's callback for enable/disable.
 */
package com.umeng.message;

public interface IUmengCallback {
    void onSuccess();

    void onFailure(String errorCode, String errorMessage);
}
