/*
 * An RxJava observer that wraps one request in an optional progress dialog: onStart shows it, and
 * the first of onNext, onError or onComplete dismisses it. When cancelable is true, cancelling the
 * dialog disposes the subscription, so later results are dropped. Errors are only logged here.
 */
package com.galdara.inputpasswdlib.net.observer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.galdara.netconnect.util.LogUtil;

import io.reactivex.observers.DisposableObserver;

/**
 * Observer of one server call. With showLoading a progress dialog shows until the call ends;
 * cancelable lets the user cancel it, which disposes the call.
 */
public class HttpObserver extends DisposableObserver<Object> {
    private final boolean showLoading;
    private final Context context;
    private final boolean cancelable;
    private ProgressDialog dialog;

    public HttpObserver(boolean showLoading, Context context, boolean cancelable) {
        this.showLoading = showLoading;
        this.context = context;
        this.cancelable = cancelable;
    }

    @Override
    protected void onStart() {
        if (showLoading) {
            // onStart runs on the thread that subscribes, so subscribing must happen on the UI
            // thread when a dialog is shown.
            dialog = ProgressDialog.show(context, null, "加载中...", true, cancelable, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    dispose();
                }
            });
        }
    }

    @Override
    public void onNext(Object o) {
        dismissLoading();
    }

    @Override
    public void onError(Throwable t) {
        LogUtil.print("request failed: " + t);
        dismissLoading();
    }

    @Override
    public void onComplete() {
        dismissLoading();
    }

    private void dismissLoading() {
        // isShowing prevents a second dismiss when onNext is followed by onComplete.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
