/*
 * Resolves a uri to a file path. A file uri gives its path directly; any other uri is queried for
 * the MediaStore DATA column.
 */
package com.belvalin.android.module.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The file path behind a file:// or media content:// uri.
 */
public class UriUtils {

    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first row is read; if the DATA column is missing, getColumnIndexOrThrow
                // throws and the error is logged in the catch.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (RuntimeException e) {
            LogUtils.error("UriUtils", "no path for " + uri + ": " + e.getMessage());
        }
        // When there is no cursor, no row or a failure, the uri's own path part is returned; for a
        // content uri this is not a filesystem path.
        return uri.getPath();
    }
}
