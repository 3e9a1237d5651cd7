/*
 * Support for web-page tests. setChannel writes a channel into the app's manifest meta-data.
 * RecordingWebView, installed through @Config shadows, records every URL a WebView loads, and
 * loadedUrls and lastCallOf read those URLs back. lastCallOf walks the record from newest to
 * oldest, decodes bridge calls with PagePlayer.decode, and returns the data of the first call for
 * the given handler.
 */
package com.belvalin.android.healthcity_wonders;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.WebView;

import com.belvalin.android.healthcity_wonders.ui.base.PagePlayer;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/**
 * Test helper for the login, main-screen and push tests: the build's channel, and the URLs a page
 * loaded (native calls decoded by PagePlayer).
 */
public class PushTestSupport {

    /** Sets the manifest channel (meta-data "SD") that ChannelUtils reads. */
    public static void setChannel(String channel) {
        Context context = RuntimeEnvironment.getApplication();
        // This writes into Robolectric's live package info, so later meta-data reads in the same
        // test see the new value. The metaData bundle must already exist.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.putString("SD", channel);
    }

    /** Keeps every URL a WebView loads (use with @Config(shadows = RecordingWebView.class)). */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        final List<String> loaded = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            // The URL is recorded before delegating, so the base shadow still tracks its own last
            // loaded URL.
            loaded.add(url);
            super.loadUrl(url);
        }
    }

    /** The data of the latest native call of this page handler, null when none. */
    public static JSONObject lastCallOf(BridgeWebView webView, String handler) throws Exception {
        List<String> loaded = ((RecordingWebView) Shadow.extract(webView)).loaded;
        for (int i = loaded.size() - 1; i >= 0; i--) {
            // decode gives null for URLs that are not bridge calls, such as the page URL itself,
            // and those are skipped.
            JSONObject call = PagePlayer.decode(loaded.get(i));
            if (call != null && handler.equals(call.optString("handlerName"))) {
                // The call's data field holds a JSON string, which is parsed a second time into an
                // object.
                return new JSONObject(call.getString("data"));
            }
        }
        return null;
    }

    /** Every URL the WebView loaded, in order. */
    public static List<String> loadedUrls(BridgeWebView webView) {
        // Returns the shadow's live list, which keeps growing as the page loads more.
        return ((RecordingWebView) Shadow.extract(webView)).loaded;
    }
}
