package com.belvalin.android.module.entity.eventbus;

/**
 * Event: a native home entry was tapped (its name and url).
 */
public class HomeMessageEvent {
    private final String name;
    private final String url;

    public HomeMessageEvent(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
