/*
 * Holds a single process-wide ImageConfig. bindHandlers must run before any dispatchTo: it stores
 * the config and initialises the config's engine. Each later request reaches that engine only if
 * its loader type matches the bound one.
 */
package com.belvalin.android.module.loader;

import android.content.Context;

import com.belvalin.android.module.image.config.ImageConfig;
import com.belvalin.android.module.image.type.ImageLoaderType;
import com.belvalin.android.module.imageloader.request.ImageRequest;
import com.belvalin.android.module.utils.LogUtils;

/**
 * Hands image requests to the engine bound for their loader type.
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();
    /**
     * Null until bindHandlers runs; a second bind replaces it and initialises the new engine.
     */
    private ImageConfig config;

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void bindHandlers(Context context, ImageConfig config) {
        this.config = config;
        config.getEngine().init(context, config.getCacheSize());
    }

    public void dispatchTo(ImageRequest request, ImageLoaderType type) {
        // A request made before binding, or with another type, is only logged; its view gets no
        // image.
        if (config == null || config.getType() != type) {
            LogUtils.warn("ImageLoader", "no engine bound for " + type);
            return;
        }
        config.getEngine().load(request);
    }
}
