/*
 * Wraps Glide for ImageLoader: init sets Glide up once and load starts one request.
 */
package com.belvalin.android.module.image;

import android.content.Context;

import com.belvalin.android.module.imageloader.request.ImageRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;

/**
 * Loads images with Glide.
 */
public class GlideLoaderEngine {

    public void init(Context context, int cacheSize) {
        GlideBuilder builder = new GlideBuilder();
        // A size of 0 or less keeps Glide's default disk cache.
        if (cacheSize > 0) {
            builder.setDiskCache(new InternalCacheDiskCacheFactory(context, cacheSize));
        }
        // Must run before the first Glide.with call to take effect.
        Glide.init(context, builder);
    }

    public void load(ImageRequest request) {
        // The application context ties the request to the app's lifetime rather than the view's
        // activity.
        Glide.with(request.getImageView().getContext().getApplicationContext()).load(request.getUrl()).into(request.getImageView());
    }
}
