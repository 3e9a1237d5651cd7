/*
 * Holds process-wide static state for the base module. BaseModuleInitializer fills the context,
 * base URL and debug flag, and the getters fail fast if a required value was never set.
 */
package com.belvalin.android.module;

import android.app.Application;
import android.content.Context;

/**
 * BaseModuleApplication
 */
public class BaseModuleApplication extends Application {
    /**
     * Package-private, so BaseModuleInitializer can assign these directly. The constructor sets
     * appContext, and initialize later overwrites it with the application context.
     */
    static Context appContext;
    static String baseUrl;
    static boolean debugMode;

    public BaseModuleApplication() {
        appContext = this;
    }


    /**
     * Returns its argument, so a check and an assignment fit in one expression, as the initializer
     * does.
     */
    public static <T> T requireNonNull(T obj, String message) {
        if (obj == null)
            throw new NullPointerException(message);
        return obj;
    }

    /**
     * 获取全局context
     */
    public static Context getAppContext() {
        requireNonNull(appContext, "application context is null!");
        return appContext;
    }


    /**
     * Throws NullPointerException unless initialize was called with a non-null ConfigOption.
     */
    public static String getBaseUrl() {
        requireNonNull(baseUrl, "baseUrl is null object!");
        return baseUrl;
    }

    /**
     * 是否为测试模式
     *
     * @return true 为测试模式
     */
    public static boolean isDebugMode() {
        // False until initialize runs with an option.
        return debugMode;
    }
}
