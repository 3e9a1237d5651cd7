/*
 * One shared instance posts a delayed toast on the main looper and remembers it, so a later call
 * replaces the pending toast and cancelLastTask can withdraw it before it fires. The intended
 * pairing is scheduleBackgroundToast when a guarded screen pauses and cancelLastTask when one
 * resumes. cancelAll drops everything the handler holds.
 */
package com.belvalin.android.module.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Anti-hijack warning: when a guarded screen pauses, a toast saying that the app went to the
 * background is shown after a short delay, unless one of its screens comes back first.
 */
public class ToastTaskScheduler {
    private static final long DELAY_MS = 1000;
    private static final ToastTaskScheduler INSTANCE = new ToastTaskScheduler();
    /**
     * The handler is bound to the main looper, so the toast always shows on the UI thread,
     * whichever thread the call comes from.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable lastTask;

    public static ToastTaskScheduler getInstance() {
        return INSTANCE;
    }

    public void scheduleBackgroundToast(Activity activity) {
        // Cancelling first keeps at most one toast pending.
        cancelLastTask();
        // Only the application context and the app label are captured, so the pending task does
        // not hold the activity.
        final Context app = activity.getApplicationContext();
        final CharSequence label = app.getApplicationInfo().loadLabel(app.getPackageManager());
        lastTask = () -> Toast.makeText(app, label + "已进入后台运行", Toast.LENGTH_LONG).show();
        handler.postDelayed(lastTask, DELAY_MS);
    }

    public void cancelLastTask() {
        if (lastTask != null) {
            handler.removeCallbacks(lastTask);
            lastTask = null;
        }
    }

    public void cancelAll() {
        // Passing null removes every callback and message posted to this handler, not just
        // lastTask.
        handler.removeCallbacksAndMessages(null);
        lastTask = null;
    }
}
