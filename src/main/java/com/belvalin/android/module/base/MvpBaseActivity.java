/*
 * Activity base for the MVP pairing. onCreate builds the presenter, attaches this activity as its
 * view, calls initViews and registers with ActivityStack. onDestroy detaches the presenter and
 * unregisters.
 */
package com.belvalin.android.module.base;

import android.os.Bundle;

import com.belvalin.android.module.utils.ActivityStack;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * MvpBaseActivity
 *
 */
public abstract class MvpBaseActivity<V, T extends BasePresenter<V>> extends SupportActivity {
    public T presenter;

    protected abstract T createPresenter();

    protected abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        // Unchecked cast: a subclass must itself implement V, or the presenter will fail when it
        // uses the view.
        presenter.attachView((V) this);
        // Runs after attachView, so initViews can already use the presenter.
        initViews();
        ActivityStack.getInstance().add(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        presenter.detachView();
        ActivityStack.getInstance().remove(this);
    }

}
