/*
 * Activity base that schedules a toast through ToastTaskScheduler when the activity is paused. It
 * cancels the last scheduled task when the activity resumes.
 */
package com.belvalin.android.module.base;

import com.belvalin.android.module.utils.ToastTaskScheduler;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * BaseAntiActivity
 */
public class BaseAntiActivity extends SupportActivity {

    @Override
    protected void onPause() {
        super.onPause();
        ToastTaskScheduler.getInstance().scheduleBackgroundToast(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ToastTaskScheduler.getInstance().cancelLastTask();
    }

}
