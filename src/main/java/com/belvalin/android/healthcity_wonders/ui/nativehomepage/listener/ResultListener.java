/*
 * Callback for handing an activity's result code and data to a waiting page.
 */
package com.belvalin.android.healthcity_wonders.ui.nativehomepage.listener;

import android.content.Intent;

/**
 * Receives a result that a page of the native home asked for.
 */
public interface ResultListener {
    void onResult(int resultCode, Intent data);
}
