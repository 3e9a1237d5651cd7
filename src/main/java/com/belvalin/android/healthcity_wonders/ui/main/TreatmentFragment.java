/*
 * Web page fragment that reads its URL and navigation flag from its arguments and loads that URL
 * into its own bound BridgeWebView. Building the view turns off swipe-back and keeps the root view
 * in contentView. It also recolors the inherited title bar, using white text on the title bar
 * background color.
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

public class TreatmentFragment extends BaseWebviewFragment {
    /**
     * Hides the base class field of the same name, and loadPage uses this one.
     */
    @BindView(R.id.webView)
    public BridgeWebView webView;

    /**
     * Holds the view returned by the base onCreateView.
     */
    View contentView;

    public static TreatmentFragment newInstance(String URL, boolean hasNavigation) {

        TreatmentFragment fragment = new TreatmentFragment();

        Bundle args = new Bundle();
        args.putString("URL", URL);
        args.putBoolean("hasNavigation", hasNavigation);
        fragment.setArguments(args);

        return fragment;
    }
    @Override
    public void loadPage() {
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
        setSwipeBackEnable(false);
        contentView = super.onCreateView(inflater, container, savedInstanceState);

        // The title views are touched only after super.onCreateView. From API 23 the color is read
        // with the getColor overload that takes a Theme; older versions use the single-argument
        // form.
        Resources resources = AppApplication.getAppContext().getResources();
        txtTitle.setTextColor(resources.getColor(R.color.white));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            llTitle.setBackgroundColor(resources.getColor(R.color.title_bar_background_color, null));
        } else {
            llTitle.setBackgroundColor(resources.getColor(R.color.title_bar_background_color));
        }

        return contentView;
    }

}
