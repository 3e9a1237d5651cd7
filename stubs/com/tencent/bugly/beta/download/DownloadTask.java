/*
 * Stand-in, not the real thing: Bugly's download of a new version, run on its own thread over
 * HTTP. Status: 0 not started, 1 complete, 2 downloading, 5 failed.
 */
package com.tencent.bugly.beta.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask {
    public static final int INIT = 0;
    public static final int COMPLETE = 1;
    public static final int DOWNLOADING = 2;
    public static final int FAILED = 5;

    private final String url;
    private final File file;
    private volatile int status = INIT;

    public DownloadTask(String url, File file) {
        this.url = url;
        this.file = file;
    }

    public int getStatus() {
        return status;
    }

    /** Starts the download unless it runs or is done. */
    public synchronized void download() {
        if (status == DOWNLOADING || status == COMPLETE) {
            return;
        }
        status = DOWNLOADING;
        new Thread(this::run, "bugly-download").start();
    }

    private void run() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            status = COMPLETE;
        } catch (Exception e) {
            status = FAILED;
        }
    }
}
