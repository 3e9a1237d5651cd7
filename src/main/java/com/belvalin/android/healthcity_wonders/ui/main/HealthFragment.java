/*
 * Web page tab that takes its URL and navigation flag from its arguments and loads that URL into
 * its own bound BridgeWebView. When its view is built, it turns off swipe-back. It also recolors
 * the inherited title bar, using white title text on the title bar background color.
 */
package com.belvalin.android.healthcity_wonders.ui.main;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.belvalin.android.healthcity_wonders.AppApplication;
import com.belvalin.android.healthcity_wonders.R;
import com.belvalin.android.healthcity_wonders.ui.base.BaseWebviewFragment;

/**
 * Health tab web page. Its own webView field hides the base class field of the same name, and
 * loadPage uses this one.
 */
public class HealthFragment extends BaseWebviewFragment {
    @BindView(R.id.webView)
    public BridgeWebView webView;


    public static HealthFragment newInstance(String URL, boolean hasNavigation) {

        HealthFragment fragment = new HealthFragment();

        Bundle args = new Bundle();
        args.putString("URL", URL);
        args.putBoolean("hasNavigation", hasNavigation);
        fragment.setArguments(args);


        return fragment;
    }


    @Override
    public void loadPage() {
        // url comes from the "URL" argument read in onCreate. It stays at its inherited value if
        // the fragment had no arguments.
        webView.loadUrl(url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            url = getArguments().getString("URL");
            hasNavigation = getArguments().getBoolean("hasNavigation");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Swipe-back is turned off before the base class builds the view.
        setSwipeBackEnable(false);
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // txtTitle and llTitle are inherited fields, used only after super.onCreateView has built
        // the view. From API 23 the color is read with the getColor overload that takes a Theme;
        // older versions use the single-argument form.
        Resources resources = AppApplication.getAppContext().getResources();
        txtTitle.setTextColor(resources.getColor(R.color.white));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            llTitle.setBackgroundColor(resources.getColor(R.color.title_bar_background_color, null));
        } else {
            llTitle.setBackgroundColor(resources.getColor(R.color.title_bar_background_color));
        }


        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
