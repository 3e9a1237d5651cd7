/*
 * Keeps a single callback for the whole process in a static field. Setting a new callback replaces
 * the old one, and the holder keeps it, and anything it references, in memory until it is
 * replaced.
 */
package com.galdara.inputpasswdlib.core;

import android.os.Bundle;

/**
 * Holds the caller's callback for the panel's result (10010 with "encry_data", or 0 on cancel).
 */
public class ResultCallbackHolder {
    public interface ResultCallback {
        void onResult(int code, Bundle data);
    }

    private static ResultCallback callback;

    public static ResultCallback getCallback() {
        return callback;
    }

    public static void setCallback(ResultCallback callback) {
        ResultCallbackHolder.callback = callback;
    }
}
