/*
 * Holds an immutable image setup built by ImageConfigBuilder. The type and engine are fixed when
 * the builder is made, and the cache size is optional. ImageLoader uses the type to decide whether
 * a request may go to this engine, and it passes the cache size to the engine's init.
 */
package com.belvalin.android.module.image.config;

import com.belvalin.android.module.image.GlideLoaderEngine;
import com.belvalin.android.module.image.type.ImageLoaderType;

/**
 * Image loading setup: which loader, its engine and its disk cache size.
 */
public class ImageConfig {
    private final ImageLoaderType type;
    private final GlideLoaderEngine engine;
    private final int cacheSize;

    /**
     * Copies the builder's values, so later builder changes do not reach a config already built.
     */
    private ImageConfig(ImageConfigBuilder builder) {
        type = builder.type;
        engine = builder.engine;
        cacheSize = builder.cacheSize;
    }

    public ImageLoaderType getType() {
        return type;
    }

    public GlideLoaderEngine getEngine() {
        return engine;
    }

    public int getCacheSize() {
        return cacheSize;
    }

    public static class ImageConfigBuilder {
        private final ImageLoaderType type;
        private final GlideLoaderEngine engine;
        /**
         * Defaults to 0, which leaves GlideLoaderEngine with Glide's default disk cache.
         */
        private int cacheSize;

        public ImageConfigBuilder(ImageLoaderType type, GlideLoaderEngine engine) {
            this.type = type;
            this.engine = engine;
        }

        /**
         * Returns the builder so calls can be chained before build().
         */
        public ImageConfigBuilder setCacheSize(int cacheSize) {
            this.cacheSize = cacheSize;
            return this;
        }

        public ImageConfig build() {
            return new ImageConfig(this);
        }
    }
}
