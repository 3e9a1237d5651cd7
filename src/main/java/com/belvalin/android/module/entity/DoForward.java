package com.belvalin.android.module.entity;

/**
 * The page's "forward" message: where to go (H5 page or native screen) and how.
 */
public class DoForward {
    public String type;
    public String toPage;
    public String refreshUrl;
    public boolean hasNavigation;
    public String animate;
}
