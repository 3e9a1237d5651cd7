package com.belvalin.android.module.widget;

import android.app.Dialog;
import android.content.Context;

import com.belvalin.android.base_module.R;

/**
 * A spinner with "加载中..." that a tap outside does not close.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_loading_module);
        setCanceledOnTouchOutside(false);
    }
}
