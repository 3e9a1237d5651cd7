package com.belvalin.android.module.entity;

/**
 * The page's photo-library request: how many photos, their largest size, and the picker ("list").
 */
public class PhotoLibraryBean {
    private int maxCount;
    private int maxBytes;
    private String tag;

    public int getMaxCount() {
        return maxCount;
    }

    public int getMaxBytes() {
        return maxBytes;
    }

    public String getTag() {
        return tag;
    }
}
