package com.belvalin.android.module.entity;

/**
 * Settings handed to BaseModuleInitializer: the server's base URL and debug mode.
 */
public class ConfigOption {
    private final String baseUrl;
    private final boolean debug;

    public ConfigOption(String baseUrl, boolean debug) {
        this.baseUrl = baseUrl;
        this.debug = debug;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public boolean isDebug() {
        return debug;
    }
}
