/*
 * Empties the internal and external cache folders recursively, but keeps the folders themselves.
 */
package com.belvalin.android.module.utils;

import android.content.Context;

import java.io.File;

/**
 * Empties the app's internal and external cache folders.
 */
public class CacheUtils {

    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static void deleteContents(File dir) {
        // A null folder (for example, no external storage) or an unlistable one is skipped.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // A directory is emptied first, because File.delete does not remove a non-empty
            // directory.
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }
}
