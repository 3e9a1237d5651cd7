/*
 * Web page fragment that reads its URL and navigation flag from its arguments in onCreate. It
 * loads that URL into its own bound BridgeWebView and has swipe-back turned off.
 */
package com.belvalin.android.healthcity_wonders.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.belvalin.android.healthcity_wonders.R;
import com.belvalin.android.healthcity_wonders.ui.base.BaseWebviewFragment;

public class PersonFragment extends BaseWebviewFragment {
    /**
     * Hides the base class webView of the same name. loadPage uses this one, which
     * PersonFragment_ViewBinding binds.
     */
    @BindView(R.id.webView)
    public BridgeWebView webView;

    public static PersonFragment newInstance(String URL, boolean hasNavigation) {
        PersonFragment fragment = new PersonFragment();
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

        // With no arguments, url and hasNavigation keep their inherited values.
        if (getArguments() != null) {
            url = getArguments().getString("URL");
            hasNavigation = getArguments().getBoolean("hasNavigation");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setSwipeBackEnable(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
