/*
 * Shows one web page full-screen: on first creation it puts a BaseWebviewFragment for the intent's
 * "url" extra into fl_container of the activity_jpush layout.
 */
package com.belvalin.android.healthcity_wonders.ui.register;

import android.os.Bundle;

import com.belvalin.android.healthcity_wonders.R;
import com.belvalin.android.healthcity_wonders.ui.base.BaseWebviewFragment;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * The register (or forgot-password) web page given by the "url" extra.
 */
public class RegisterActivity extends SupportActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jpush);
        // Runs only on first creation; after a recreation the fragment manager restores the
        // fragment already added, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_container, BaseWebviewFragment.newInstance(getIntent().getStringExtra("url"), true));
        }
    }
}
