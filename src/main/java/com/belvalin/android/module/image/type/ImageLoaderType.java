package com.belvalin.android.module.image.type;

/**
 * The image loading libraries that ImageLoader can hand requests to.
 */
public enum ImageLoaderType {
    GLIDE
}
