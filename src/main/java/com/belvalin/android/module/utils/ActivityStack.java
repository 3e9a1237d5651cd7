/*
 * Keeps a process-wide list of open activities. Each activity calls add when it opens and remove
 * when it closes, and finishAll finishes every one still listed, for example on logout.
 */
package com.belvalin.android.module.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open activities that registered here, so that logout can close them all.
 */
public class ActivityStack {
    private static final ActivityStack INSTANCE = new ActivityStack();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public void add(Activity activity) {
        // Duplicates are kept: the same activity added twice needs two remove calls.
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    public void finishAll() {
        // Iterates over a copy, so remove() calls made while activities finish cannot break the
        // loop.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Drops every reference, including those of activities that were already finishing.
        activities.clear();
    }
}
