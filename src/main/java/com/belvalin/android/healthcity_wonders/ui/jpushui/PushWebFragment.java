/*
 * Web fragment for push pages: newInstance stores the URL and navigation flag as arguments,
 * onCreate copies them into public fields, and onCreateView hides the title after the parent
 * builds the view.
 */
package com.belvalin.android.healthcity_wonders.ui.jpushui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvalin.android.healthcity_wonders.ui.base.BaseWebviewFragment;

/**
 * 推送WebView Fragment
 */

public class PushWebFragment extends BaseWebviewFragment {

	public String url2 = "";
	public boolean hasNavigation2 = true;

	/**
	 * 新建WebView
	 *
	 * @param url           网页加载地址
	 * @param hasNavigation 是否加载NavigationFragment
	 * @return WebViewFragment 实例
	 */
	public static PushWebFragment newInstance(String url, boolean hasNavigation) {
		PushWebFragment fragment = new PushWebFragment();
		Bundle arguments = new Bundle();
		arguments.putString("URL", url);
		arguments.putBoolean("hasNavigation", hasNavigation);
		fragment.setArguments(arguments);
		return fragment;
	}

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance always sets both keys; the field defaults hold only when arguments are
        // missing, since getBoolean returns false for an absent key.
        if (getArguments() != null) {
			url2 = getArguments().getString("URL");
			hasNavigation2 = getArguments().getBoolean("hasNavigation");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Runs after the parent's view is built, so push pages always end with the title hidden.
        setTitleVisible(false);
        return view;
    }

}
