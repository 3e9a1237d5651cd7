/*
 * Reads the whole file into memory in 8 KB chunks, then Base64-encodes it without line breaks. The
 * file must therefore fit in memory, about four thirds of its size again as text.
 */
package com.belvalin.android.healthcity_wonders.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Base64Helper {

    /**
     * The file's bytes as one Base64 line; a missing file throws FileNotFoundException.
     */
    public static String encodeFile(String path) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(path)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        // An empty file gives an empty string.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
