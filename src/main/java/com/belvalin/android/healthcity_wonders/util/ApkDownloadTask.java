/*
 * Runs as an AsyncTask. doInBackground copies the HTTP response for params[0] into the file at
 * params[1] off the main thread. onPostExecute, on the main thread, then shows a toast on failure
 * or hands the file to the system installer through an ACTION_VIEW intent. The error field carries
 * the failure text from the first step to the second.
 */
package com.belvalin.android.healthcity_wonders.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.belvalin.android.module.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an apk (params: url, target path) and opens the installer for it.
 */
public class ApkDownloadTask extends AsyncTask<String, Void, File> {
    private final Activity activity;
    private String error;

    public ApkDownloadTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected File doInBackground(String... params) {
        // params[1] is the target path, and any file already there is overwritten.
        File file = new File(params[1]);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(params[0]).openConnection();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                // Copies in 8 KB chunks until read reports end of stream.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } finally {
                // Runs whether the copy ends normally or throws.
                connection.disconnect();
            }
            return file;
        } catch (Exception e) {
            // Any exception (bad URL, HTTP or I/O failure) ends here; the text is kept for the
            // toast and null signals failure to onPostExecute.
            error = e.toString();
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        if (file == null) {
            ToastUtils.show(activity, "下载失败：" + error);
            return;
        }
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(activity, activity.getPackageName() + ".FileProvider", file)
                : Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
