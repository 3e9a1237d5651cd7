/*
 * Fragment base for the MVP pairing, relying on the fragment lifecycle order. onCreate builds and
 * attaches the presenter and caches the host activity. onCreateView returns createView(), and
 * onActivityCreated calls the optional initData hook. onDestroy detaches the presenter.
 */
package com.belvalin.android.module.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * MvpBaseFragment
 */

public abstract class MvpBaseFragment<V, T extends BasePresenter<V>> extends SupportFragment {
    public T presenter;
    /**
     * Host activity as captured in onCreate; it is not refreshed if the fragment is later attached
     * elsewhere.
     */
    public Context activity;

    public abstract View createView();

    public void initData() {
    }

    protected abstract T createPresenter();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflater and container are ignored, so createView must build and return the whole
        // view itself.
        return createView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches in onDestroy rather than onDestroyView, so the presenter keeps its view
        // reference while only the view hierarchy is torn down.
        presenter.detachView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        presenter.attachView((V) this);
        activity = getActivity();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Called after onCreateView, so initData can touch views built there; the default is a
        // no-op.
        initData();

    }
}
