/*
 * Base activity that lets screens be swiped back from the left edge, gives its fragments
 * horizontal slide animations, and logs each lifecycle callback. Every callback calls its super
 * method first and then logLifecycle. A subclass can silence that logging by overriding
 * isLogEnabled.
 */
package com.belvalin.android.healthcity_wonders.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.belvalin.android.module.utils.LogUtils;

import me.yokeyword.fragmentation.SwipeBackLayout;
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;
import me.yokeyword.fragmentation_swipeback.SwipeBackActivity;

public class BaseBackActivity extends SwipeBackActivity {
    /**
     * This is private and static, so log lines read BaseBackActivity even when a subclass is the
     * running activity.
     */
    private static final String TAG = "BaseBackActivity";

    /**
     * Returns true here, so every lifecycle line is logged unless a subclass overrides this to
     * return false.
     */
    public boolean isLogEnabled() {
        return true;
    }

    /**
     * The tag is passed straight to LogUtils.log, so the caller builds the full message text.
     */
    public void logLifecycle(String tag) {
        if (isLogEnabled()) {
            LogUtils.log(tag);
        }
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // Fragments started from this activity get the library's horizontal enter and exit
        // animations instead of its default ones.
        return new DefaultHorizontalAnimator();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logLifecycle(TAG + "------onCreate");
        // 从左边缘滑动返回
        getSwipeBackLayout().setEdgeOrientation(SwipeBackLayout.EDGE_LEFT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        logLifecycle(TAG + "------onDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        logLifecycle(TAG + "------onPause");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        logLifecycle(TAG + "------onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        logLifecycle(TAG + "------onResume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        logLifecycle(TAG + "------onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        logLifecycle(TAG + "------onStop");
    }

    @Override
    public boolean swipeBackPriority() {
        return super.swipeBackPriority();
    }
}
