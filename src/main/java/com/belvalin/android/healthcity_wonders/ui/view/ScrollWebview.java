/*
 * Adds scroll reporting to the JS bridge WebView. Every scroll change is logged and then the
 * current vertical offset is pushed to one optional listener.
 */
package com.belvalin.android.healthcity_wonders.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.belvalin.android.module.utils.LogUtils;

/**
 * 自定义webView，增加滚动监听
 */
public class ScrollWebview extends BridgeWebView {
    private static final String TAG = "ScrollWebview";
    /**
     * Public, so it can be assigned directly as well as through the setter; while it is null,
     * scroll changes are only logged.
     */
    public OnScrollChangeListener scrollListener;

    public ScrollWebview(Context context) {
        super(context);
    }

    public ScrollWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base implementation runs first, so the WebView's own scroll handling happens before
        // the listener is told.
        super.onScrollChanged(l, t, oldl, oldt);
        LogUtils.debug(TAG, "webview.getScrollY()====>>" + getScrollY());
        if (scrollListener != null) {
            // Sends getScrollY() rather than the t argument; the int is widened to float to match
            // the listener signature.
            scrollListener.onScrollChanged(getScrollY());
        }
    }

    /**
     * 设置监听器
     */
    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.scrollListener = listener;
    }

    /**
     * 滚动变化监听器
     */
    public interface OnScrollChangeListener {
        /**
         * Receives whole-pixel offsets, carried as a float.
         */
        void onScrollChanged(float scrollY);
    }

}
