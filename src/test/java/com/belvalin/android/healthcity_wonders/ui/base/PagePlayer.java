package com.belvalin.android.healthcity_wonders.ui.base;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.github.lzyzsd.jsbridge.BridgeWebView;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/** Plays the web page's part over the bridge's own message path. */
public final class PagePlayer {
    /**
     * Native reaches the page by loading this prefix, followed by an escaped JSON message and
     * "');".
     */
    private static final String CALL = "javascript:WebViewJavascriptBridge._handleMessageFromNative('";

    /** The page calls a native handler, once for each data, in one queue. */
    public static void send(BridgeWebView webView, String handlerName, String... data) throws Exception {
        JSONArray queue = new JSONArray();
        for (String d : data) {
            // Callback ids are numbered from the queue length before each entry is added: cb_0,
            // cb_1 and so on.
            queue.put(new JSONObject().put("handlerName", handlerName).put("data", d).put("callbackId", "cb_" + queue.length()));
        }
        // The queue is URL-encoded so its JSON can travel inside the return URL.
        String url = "yy://return/_fetchQueue/" + URLEncoder.encode(queue.toString(), "UTF-8");
        // Going through shouldOverrideUrlLoading uses the bridge's own parsing and dispatch. The
        // idle then runs any work the handlers posted.
        webView.getWebViewClient().shouldOverrideUrlLoading(webView, url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last message native sent to the page ({handlerName, data}), or null. */
    static JSONObject lastCall(BridgeWebView webView) throws Exception {
        // Gives null when the last loaded URL is not a bridge call, for example after a test loads
        // about:blank.
        return decode(shadowOf(webView).getLastLoadedUrl());
    }

    /** The message ({handlerName, data} or {responseId, responseData}) in a native call URL, or null. */
    public static JSONObject decode(String url) throws Exception {
        if (url == null || !url.startsWith(CALL)) {
            return null;
        }
        // Cuts off the fixed prefix and the last three characters; the URL must end with "');".
        String escaped = url.substring(CALL.length(), url.length() - "');".length());
        StringBuilder json = new StringBuilder();
        for (int i = 0; i < escaped.length(); i++) {
            char c = escaped.charAt(i);
            // Each backslash is dropped and the character after it kept as is, so an escaped quote
            // becomes a plain quote and a double backslash a single one.
            json.append(c == '\\' ? escaped.charAt(++i) : c);
        }
        return new JSONObject(json.toString());
    }
}
