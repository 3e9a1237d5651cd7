package com.belvalin.android.module.utils;

/**
 * The file name at the end of a URL, without query or fragment.
 */
public class FileNameUtils {

    public static String getFileName(String url) {
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) path = path.substring(0, cut);
        cut = path.indexOf('#');
        if (cut >= 0) path = path.substring(0, cut);
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
