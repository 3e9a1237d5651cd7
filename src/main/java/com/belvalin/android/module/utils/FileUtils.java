/*
 * Decodes the image behind a uri, re-encodes it as JPEG while lowering quality to fit a byte
 * limit, and writes it to a new file in the app cache directory. It also reads any file whole into
 * a single Base64 string. The two methods are independent, though the file that compressUri
 * returns can be passed straight to toBase64.
 */
package com.belvalin.android.module.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Image files: an image at a uri recompressed as JPEG to at most maxBytes, and a file as Base64.
 */
public class FileUtils {

    /**
     * The whole picture is decoded into one Bitmap in memory, and the input stream is closed
     * before any compressing starts; a stream that does not decode gives a null bitmap and an
     * IOException.
     */
    public static File compressUri(Context context, Uri uri, int maxBytes) throws IOException {
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new IOException("not an image: " + uri);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality drops by 10 from 100 and stops at 10 even if the output is still too large, so
        // the file can exceed maxBytes; a maxBytes of 0 or less keeps quality 100. Example: with a
        // limit of 200000 and 500000 bytes at 100, it retries at 90, 80 and so on.
        while (maxBytes > 0 && out.size() > maxBytes && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // Each call writes a new file named by the current time in milliseconds; nothing here
        // deletes it.
        File file = new File(context.getCacheDir(), "compressed_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            out.writeTo(fos);
        }
        return file;
    }

    public static String toBase64(File file) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        }
        // NO_WRAP puts the output on one line, with no line breaks inserted.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
