/*
 * Passes each line formatted by the Logger straight to android.util.Log, keeping its priority and
 * tag unchanged.
 */
package com.belvalin.android.module.utils;

import android.util.Log;

import com.orhanobut.logger.LogStrategy;

/**
 * Where the Logger's formatted lines go: android.util.Log.
 */
public class LogPrinter implements LogStrategy {
    @Override
    public void log(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }
}
