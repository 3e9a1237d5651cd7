/*
 * A themed progress dialog with a fixed loading message; a touch outside does not dismiss it,
 * while the back key still cancels it by default.
 */
package com.belvalin.android.module.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinner with "加载中..." that a tap outside does not close.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        setMessage("加载中...");
        setCanceledOnTouchOutside(false);
    }
}
