package com.belvalin.android.module.entity;

/**
 * The page's "refreshPage" message: when pageUrl shows again, load refreshUrl in it.
 */
public class RefreshPage {
    private String pageUrl;
    private String refreshUrl;

    public String getPageUrl() {
        return pageUrl;
    }

    public String getRefreshUrl() {
        return refreshUrl;
    }
}
