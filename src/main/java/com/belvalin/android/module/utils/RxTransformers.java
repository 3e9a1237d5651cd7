/*
 * Supplies ObservableTransformers for compose(): thread switching, and a filter for permission
 * answers.
 */
package com.belvalin.android.module.utils;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Reusable compose() steps.
 */
public class RxTransformers {

    /**
     * Work on the io scheduler, results on the main thread.
     */
    public static <T> ObservableTransformer<T, T> ioMainTransformer() {
        // subscribeOn puts the upstream work on the io pool; observeOn then delivers onNext,
        // onError and onComplete on the main looper.
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Results on the main thread.
     */
    public static <T> ObservableTransformer<T, T> defaultTransformer() {
        // Leaves the subscription thread as it is and moves only delivery to the main thread.
        return upstream -> upstream.observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Lets a permission answer through only when granted.
     */
    public static ObservableTransformer<Boolean, Boolean> permissionTransformer() {
        // A false answer is dropped without an error, so downstream sees nothing for a denial and
        // just completes with the upstream.
        return upstream -> upstream.filter(granted -> granted);
    }
}
