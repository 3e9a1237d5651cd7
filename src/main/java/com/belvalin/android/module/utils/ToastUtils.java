/*
 * Shows a text toast, short or long. The one-argument show uses the application context from
 * BaseModuleApplication, so callers need no screen context. Toast must be called on a thread with
 * a looper, normally the main thread.
 */
package com.belvalin.android.module.utils;

import android.content.Context;
import android.widget.Toast;

import com.belvalin.android.module.BaseModuleApplication;

/**
 * Short and long toasts.
 */
public class ToastUtils {

    public static void show(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(CharSequence text) {
        show(BaseModuleApplication.getAppContext(), text);
    }

    public static void showLong(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
