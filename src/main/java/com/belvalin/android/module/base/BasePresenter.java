/*
 * Presenter base that holds its view only through a WeakReference, so the presenter does not keep
 * a destroyed view alive.
 */
package com.belvalin.android.module.base;

import java.lang.ref.WeakReference;

/**
 * 基类
 */
public class BasePresenter<T> {
    protected WeakReference<T> viewRef;

    public void attachView(T view) {
        viewRef = new WeakReference<>(view);
    }

    public void detachView() {
        if (viewRef != null) viewRef.clear();
    }

    protected boolean isViewAttached() {
        // Requires attachView to have run first, since viewRef starts null. It returns false after
        // detachView or once the view is collected.
        return viewRef.get() != null;
    }
}
