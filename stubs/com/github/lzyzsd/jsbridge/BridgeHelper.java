/* Stand-in, not the real thing: part of JsBridge (com.github.lzyzsd), not served by Maven Central (see the class comment). */
package com.github.lzyzsd.jsbridge;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * The web-shell's bridge helper. callPageHandler calls a handler of
 * the page with data; setupWebView turns on what the pages need and lets the progress bar follow
 * page loading.
 */
public class BridgeHelper {

    public static void callPageHandler(BridgeWebView webView, String handlerName, String data) {
        if (webView != null) {
            webView.callHandler(handlerName, data, null);
        }
    }

    public static void setupWebView(BridgeWebView webView, final ProgressBar progressBar) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                    progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }
}
