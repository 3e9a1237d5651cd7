/*
 * Works only as a go-between for the system image picker. start stores the callback statically,
 * because it cannot travel in the intent, and passes the limits as extras. onCreate opens the
 * picker. onActivityResult collects the chosen URIs, keeps at most maxCount, compresses and
 * Base64-encodes each one, and calls the callback with a JSON array. Because the callback is
 * static, only one request can be pending; a second start replaces the first callback.
 */
package com.belvalin.android.module.ui.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.belvalin.android.module.utils.FileUtils;
import com.belvalin.android.module.utils.LogUtils;

import org.json.JSONArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Photo library: the user picks up to maxCount images in the system picker; each is recompressed
 * to at most maxBytes and the callback gets a JSON array of their Base64 texts.
 */
public class PhotoLibraryActivity extends Activity {
    private static final String TAG = "PhotoLibraryActivity";
    private static final String KEY_MAX_COUNT = "maxCount";
    private static final String KEY_MAX_BYTES = "maxBytes";
    private static final int REQUEST_PICK = 1;
    private static Callback pendingCallback;

    public interface Callback {
        void onResult(String value);
    }

    public static void start(Activity activity, int maxCount, int maxBytes, Callback callback) {
        pendingCallback = callback;
        Intent intent = new Intent(activity, PhotoLibraryActivity.class);
        intent.putExtra(KEY_MAX_COUNT, maxCount);
        intent.putExtra(KEY_MAX_BYTES, maxBytes);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The picker opens only on first creation; after a recreation its result still comes back
        // to onActivityResult.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            // Multiple selection is offered only when more than one photo is wanted; the picker
            // does not enforce the count, so the list is trimmed later.
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(KEY_MAX_COUNT, 1) > 1);
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On cancel or with no data, the callback is never called.
        if (resultCode == RESULT_OK && data != null && pendingCallback != null) {
            List<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            // A multiple selection arrives as ClipData; a single pick may come only through
            // getData.
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            // A count below 1 counts as 1. For example, with maxCount 3 and 5 photos picked, only
            // the first 3 are used.
            int maxCount = Math.max(1, getIntent().getIntExtra(KEY_MAX_COUNT, 1));
            // Defaults to 0 when missing and is passed to compressUri unchanged.
            int maxBytes = getIntent().getIntExtra(KEY_MAX_BYTES, 0);
            JSONArray images = new JSONArray();
            for (Uri uri : uris.subList(0, Math.min(maxCount, uris.size()))) {
                try {
                    images.put(FileUtils.toBase64(FileUtils.compressUri(this, uri, maxBytes)));
                } catch (IOException e) {
                    LogUtils.error(TAG, "cannot read " + uri + ": " + e.getMessage());
                }
            }
            pendingCallback.onResult(images.toString());
        }
        // Cleared in every case so that a finished request's callback is never reused.
        pendingCallback = null;
        finish();
    }
}
