/*
 * Screen with no UI that hands video capture to the camera app and checks the result. createIntent
 * packs the length limits, and onCreate picks a cache file and starts capture with a write URI.
 * onActivityResult measures the file and answers the caller with the path or a cancel, then always
 * finishes.
 */
package com.belvalin.android.healthcity_wonders.ui.mediarecorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.belvalin.android.module.utils.ToastUtils;

import java.io.File;

/**
 * Records a video with the device's camera app, limited to the given maximum length in seconds,
 * and returns its path as "video_path"; a video shorter than the minimum is refused.
 */
public class MediaRecorderActivity extends Activity {
    private static final int REQUEST_VIDEO = 1;
    private File videoFile;

    public static Intent createIntent(Context context, String minDuration, String maxDuration) {
        Intent intent = new Intent(context, MediaRecorderActivity.class);
        intent.putExtra("minDuration", seconds(minDuration));
        intent.putExtra("maxDuration", seconds(maxDuration));
        return intent;
    }

    /**
     * Any parse failure, null included, gives 0, so " 15 " gives 15 and "15s" gives 0. Zero means
     * no limit for the maximum and no check for the minimum.
     */
    private static int seconds(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to the internal cache when external storage is unavailable, and the time in
        // the name keeps files from colliding.
        videoFile = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "video_" + System.currentTimeMillis() + ".mp4");
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(this, getPackageName() + ".FileProvider", videoFile)
                : Uri.fromFile(videoFile);
        Intent capture = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        capture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        int max = getIntent().getIntExtra("maxDuration", 0);
        if (max > 0) {
            capture.putExtra(MediaStore.EXTRA_DURATION_LIMIT, max);
        }
        // Lets the camera app write to the content URI.
        capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // With no app for video capture the screen closes, leaving the default RESULT_CANCELED.
        if (capture.resolveActivity(getPackageManager()) == null) {
            ToastUtils.show(this, "没有可用的相机");
            finish();
            return;
        }
        startActivityForResult(capture, REQUEST_VIDEO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or a missing file sets no result, so the caller sees
        // RESULT_CANCELED.
        if (requestCode == REQUEST_VIDEO && resultCode == RESULT_OK && videoFile.exists()) {
            // Minimum seconds times 1000L gives milliseconds as a long, so with a minimum of 3 a
            // 2500 ms video is refused. An unreadable duration counts as 0, so it is refused
            // whenever a minimum is set.
            if (durationMillis() < getIntent().getIntExtra("minDuration", 0) * 1000L) {
                ToastUtils.show(this, "视频时间太短");
                setResult(RESULT_CANCELED);
            } else {
                setResult(RESULT_OK, new Intent().putExtra("video_path", videoFile.getAbsolutePath()));
            }
        }
        finish();
    }

    /**
     * Returns 0 when the file cannot be read or has no duration tag, and the retriever is released
     * in every case.
     */
    private long durationMillis() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoFile.getAbsolutePath());
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            return 0L;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
