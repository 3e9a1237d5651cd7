/*
 * Shows a web page in the inherited web view as the home screen, taking its address and a
 * navigation flag from the fragment arguments. newInstance packs both values, onCreate reads them
 * back into inherited fields, and loadPage then loads the stored address. Scroll callbacks switch
 * the title bar between transparent and the primary color, except for one channel.
 */
package com.belvalin.android.healthcity_wonders.ui.main;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvalin.android.healthcity_wonders.AppApplication;
import com.belvalin.android.healthcity_wonders.R;
import com.belvalin.android.healthcity_wonders.ui.base.BaseWebviewFragment;
import com.belvalin.android.healthcity_wonders.ui.view.ScrollWebview;
import com.belvalin.android.module.constant.CityConfig;
import com.belvalin.android.module.utils.LogUtils;

/**
 * 首页
 */
public class HomeFragment extends BaseWebviewFragment implements ScrollWebview.OnScrollChangeListener {

    private static final String TAG = "HomeFragment";

    /**
     * The address is stored under "URL" and the flag under "hasNavigation"; onCreate reads the
     * same keys, so the two must change together.
     */
    public static HomeFragment newInstance(String url, boolean hasNavigation){
        HomeFragment fragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("URL", url);
        bundle.putBoolean("hasNavigation", hasNavigation);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void loadPage() {
        LogUtils.i(TAG, "loadWebview():" + url);
        webView.loadUrl(url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the inherited url and hasNavigation keep whatever values they already
        // hold.
        if (getArguments() != null) {
            url = getArguments().getString("URL");
            hasNavigation = getArguments().getBoolean("hasNavigation");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setSwipeBackEnable(false);

        Resources resources = AppApplication.getAppContext().getResources();
        // API 23 and above use the theme-aware getColor overload with a null theme; older releases
        // only have the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            llTitle.setBackgroundColor(resources.getColor(R.color.title_bar_background_color, null));
        } else {
            llTitle.setBackgroundColor(resources.getColor(R.color.title_bar_background_color));
        }
        return view;
    }

    @Override
    public void onScrollChanged(float scrollY) {
        // When channel equals the yunnan constant, scrolling leaves the bar color set in
        // onCreateView untouched.
        if(!CityConfig.City.yunnan.toString().equals(channel)) {
            // The cut-off is 500: scrollY 499 gives a transparent bar, and 500 gives the primary
            // color.
            if (scrollY < 500) {
                llTitle.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            } else {
                llTitle.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            }
        }
    }
}
