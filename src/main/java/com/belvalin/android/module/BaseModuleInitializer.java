/*
 * Singleton that sets up the base module. It stores the application context and config values in
 * BaseModuleApplication's statics, configures logging, and binds the Glide image loader. The order
 * matters: the context is stored before initImageLoader, because the loader reads it through
 * getAppContext. Logging and the base URL are set only when a ConfigOption is given. Without one,
 * getBaseUrl throws and debug mode stays false.
 */
package com.belvalin.android.module;

import android.content.Context;

import com.belvalin.android.module.image.GlideLoaderEngine;
import com.belvalin.android.module.image.config.ImageConfig;
import com.belvalin.android.module.image.type.ImageLoaderType;
import com.belvalin.android.module.entity.ConfigOption;
import com.belvalin.android.module.loader.ImageLoader;
import com.belvalin.android.module.utils.LogPrinter;
import com.belvalin.android.module.utils.LogUtils;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

/**
 * 基础模块初始化
 */
public class BaseModuleInitializer {
    private static final String TAG = "BaseModule";

    private BaseModuleInitializer() {
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and the JVM's
     * class initialisation makes that thread-safe.
     */
    private static class SingletonHolder {
        private static BaseModuleInitializer INSTANCE = new BaseModuleInitializer();
    }

    public static BaseModuleInitializer getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 图片加载初始化
     */
    private void initImageLoader() {

        // The cache size is 1024 × 1024 × 40 = 41,943,040 bytes, or 40 MiB.
        ImageConfig config = new ImageConfig.ImageConfigBuilder(ImageLoaderType.GLIDE, new GlideLoaderEngine())
                .setCacheSize(1024 * 1024 * 40) //GLIDE 缓存设置
                .build();
        // Depends on appContext having been set earlier in initialize; otherwise getAppContext
        // throws.
        ImageLoader.getInstance().bindHandlers(BaseModuleApplication.getAppContext(), config);
    }

    private void initLogger(final boolean debug) {
        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .logStrategy(new LogPrinter())
                .build();
        // The adapter ignores priority and tag, so all Logger output is switched on or off by the
        // single debug flag captured here.
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return debug;
            }
        });
        LogUtils.setDebugEnabled(debug);
    }

    /**
     * 初始化基础模块
     *
     * @param context 全局Application
     */
    @Deprecated
    public void initialize(Context context) {
        // Passing a null option skips the base URL, the debug flag and logger setup. Only the
        // context and the image loader are initialised.
        initialize(context, null);

    }

    /**
     * 初始化基础模块
     *
     * @param context 全局Application
     * @param option  配置项
     */
    public void initialize(Context context, ConfigOption option) {
        // Stores the application context, not the passed one, so no shorter-lived context is held
        // statically. A null return from getApplicationContext throws here before anything else is
        // set.
        BaseModuleApplication.appContext = BaseModuleApplication.requireNonNull(context.getApplicationContext(), "application context is null!");

        if (option != null) {
            // A null base URL throws here, before debugMode and the logger are touched.
            BaseModuleApplication.baseUrl = BaseModuleApplication.requireNonNull(option.getBaseUrl(), "baseUrl is null object!");
            BaseModuleApplication.debugMode = option.isDebug();
            initLogger(option.isDebug());
        }

        // Runs whether or not an option was given.
        initImageLoader();
        LogUtils.info(TAG, "BaseModule initialize success~");
    }
}
