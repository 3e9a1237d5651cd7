/*
 * Stand-in, not the real thing: Easemob chat's result callback, with the members the app uses.
 */
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
