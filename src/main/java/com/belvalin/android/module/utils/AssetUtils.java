/*
 * Reads a bundled asset whole into memory and decodes it as UTF-8 text.
 */
package com.belvalin.android.module.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Text of a file in assets; "" when it cannot be read.
 */
public class AssetUtils {

    public static String readAssetFile(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Reads until read returns -1 at end of stream.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            LogUtils.error("AssetUtils", "cannot read asset " + fileName + ": " + e.getMessage());
            // An unreadable asset gives "", the same as an empty file, so callers cannot tell the
            // two apart.
            return "";
        }
    }
}
