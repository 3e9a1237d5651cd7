/* Stand-in, not the real thing: part of JsBridge (com.github.lzyzsd), not served by Maven Central (see the class comment). */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * JsBridge's WebView. Native calls go to the page as
 * "javascript:WebViewJavascriptBridge._handleMessageFromNative(...)"; the page's messages come back as
 * "yy://return/_fetchQueue/[messages]" URLs (JSON objects with handlerName, data and callbackId),
 * which run the registered handlers; a handler's answer goes back to the page as a responseId message.
 */
public class BridgeWebView extends WebView {
    static final String SCHEME = "yy://";
    static final String RETURN_DATA = SCHEME + "return/";
    static final String FETCH_QUEUE = RETURN_DATA + "_fetchQueue/";
    private static final String JS_HANDLE_MESSAGE = "javascript:WebViewJavascriptBridge._handleMessageFromNative('%s');";
    private static final String JS_FETCH_QUEUE = "javascript:WebViewJavascriptBridge._fetchQueue();";

    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();

    public BridgeWebView(Context context) {
        this(context, null);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /** The app's calls pass no callBack (they want no answer from the page), so none is kept. */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
        } catch (JSONException e) {
            return;
        }
        // Sent at once; JsBridge holds messages sent before the first page has finished loading
        // and delivers them afterwards, which nothing here does.
        dispatchMessage(message);
    }

    private void dispatchMessage(JSONObject message) {
        String json = message.toString().replace("\\", "\\\\").replace("'", "\\'");
        loadUrl(String.format(JS_HANDLE_MESSAGE, json));
    }

    /**
     * The page announced messages: ask it for its queue.
     */
    void flushMessageQueue() {
        loadUrl(JS_FETCH_QUEUE);
    }

    /**
     * The page's queue: calls of native handlers.
     */
    void handlerReturnData(String url) {
        if (!url.startsWith(FETCH_QUEUE)) {
            return;
        }
        JSONArray messages;
        try {
            messages = new JSONArray(url.substring(FETCH_QUEUE.length()));
        } catch (JSONException e) {
            return;
        }
        for (int i = 0; i < messages.length(); i++) {
            JSONObject m = messages.optJSONObject(i);
            if (m == null) {
                continue;
            }
            final String callbackId = m.optString("callbackId", null);
            CallBackFunction responseFunction = data -> {
                if (callbackId == null) {
                    return;
                }
                JSONObject response = new JSONObject();
                try {
                    response.put("responseId", callbackId);
                    response.put("responseData", data);
                } catch (JSONException e) {
                    return;
                }
                dispatchMessage(response);
            };
            BridgeHandler handler = messageHandlers.get(m.optString("handlerName", null));
            if (handler != null) {
                handler.handler(m.optString("data", null), responseFunction);
            }
        }
    }
}
