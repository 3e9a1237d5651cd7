package com.belvalin.android.module.utils;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.belvalin.android.module.BaseModuleApplication;

/**
 * The web views' cookies: cleared, or a saved cookie string ("a=1; b=2") set again for the
 * server's base URL.
 */
public class CookieUtils {

    public static void clear() {
        CookieManager.getInstance().removeAllCookies(null);
    }

    public static void sync(Context context, String cookies) {
        if (TextUtils.isEmpty(cookies)) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String url = BaseModuleApplication.getBaseUrl();
        for (String cookie : cookies.split(";")) {
            if (!TextUtils.isEmpty(cookie.trim())) {
                cookieManager.setCookie(url, cookie.trim());
            }
        }
        cookieManager.flush();
    }
}
