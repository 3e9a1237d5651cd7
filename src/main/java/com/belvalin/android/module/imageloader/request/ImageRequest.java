/*
 * Holds an immutable pairing of an image URL with the ImageView that will show it. The view must
 * be non-null because GlideLoaderEngine reads its context.
 */
package com.belvalin.android.module.imageloader.request;

import android.widget.ImageView;

/**
 * One image to load: its URL and the view that shows it.
 */
public class ImageRequest {
    private final ImageView imageView;
    private final String url;

    private ImageRequest(Builder builder) {
        imageView = builder.imageView;
        url = builder.url;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Takes both values at construction; each build() makes a new request with them.
     */
    public static class Builder {
        private final ImageView imageView;
        private final String url;

        public Builder(ImageView imageView, String url) {
            this.imageView = imageView;
            this.url = url;
        }

        public ImageRequest build() {
            return new ImageRequest(this);
        }
    }
}
