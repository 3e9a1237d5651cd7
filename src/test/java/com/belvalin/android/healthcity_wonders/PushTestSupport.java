package com.belvalin.android.healthcity_wonders;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/**
 * Test helper for the login, main-screen and push tests: the build's channel, and the page's side
 * of the JS bridge.
 */
public class PushTestSupport {

    /** Sets the manifest channel (meta-data "SD") that ChannelUtils reads. */
    public static void setChannel(String channel) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.putString("SD", channel);
    }

    /** The page calls a native handler. */
    public static void pageCalls(BridgeWebView webView, String handler, String data) throws Exception {
        JSONObject m = new JSONObject().put("handlerName", handler).put("data", data);
        String url = "yy://return/_fetchQueue/" + URLEncoder.encode(new JSONArray().put(m).toString(), "UTF-8");
        webView.getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    /** Keeps every URL a WebView loads (use with @Config(shadows = RecordingWebView.class)). */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        final List<String> loaded = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            loaded.add(url);
            super.loadUrl(url);
        }
    }

    /** The data of the latest native call of this page handler, null when none. */
    public static JSONObject lastCallOf(BridgeWebView webView, String handler) throws Exception {
        List<String> loaded = ((RecordingWebView) Shadow.extract(webView)).loaded;
        for (int i = loaded.size() - 1; i >= 0; i--) {
            String url = loaded.get(i);
            if (!url.startsWith("javascript:WebViewJavascriptBridge._handleMessageFromNative('")) {
                continue;
            }
            String json = url.substring(url.indexOf("('") + 2, url.lastIndexOf("')"));
            JSONObject call = new JSONObject(json.replace("\\'", "'").replace("\\\\", "\\"));
            if (handler.equals(call.getString("handlerName"))) {
                return new JSONObject(call.getString("data"));
            }
        }
        return null;
    }

    /** Every URL the WebView loaded, in order. */
    public static List<String> loadedUrls(BridgeWebView webView) {
        return ((RecordingWebView) Shadow.extract(webView)).loaded;
    }
}
