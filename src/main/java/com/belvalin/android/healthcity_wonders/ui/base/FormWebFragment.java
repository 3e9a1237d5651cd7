/*
 * Builds a web page fragment that shows a title and a back-arrow icon in the inherited header.
 * newInstance packs the URL, navigation flag, form and title into the argument bundle, and
 * onCreate reads form and title back from it. onCreateView lets the parent build the view first
 * and only then sets the title and icon, so that order of calls matters.
 */
package com.belvalin.android.healthcity_wonders.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvalin.android.healthcity_wonders.R;
import com.belvalin.android.module.entity.HeaderEntity;
import com.belvalin.android.module.utils.DrawableUtils;

public class FormWebFragment extends BaseWebviewFragment {
    private static final String FORM_KEY = "FORM";
    private static final String TITLE_KEY = "title";
    private String form;
    private String title;

    /**
     * 新建WebView
     *
     * @param url           网页加载地址
     * @param hasNavigation 是否加载NavigationFragment
     * @return WebViewFragment 实例
     */
    public static FormWebFragment newInstance(String url, boolean hasNavigation, String form, String title) {
        FormWebFragment fragment = new FormWebFragment();
        Bundle arguments = new Bundle();
        arguments.putString("URL", url);
        arguments.putBoolean("hasNavigation", hasNavigation);
        arguments.putString(FORM_KEY, form);
        arguments.putString(TITLE_KEY, title);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent only when the fragment is made without newInstance; then title
        // stays null when it reaches setText.
        if (getArguments() != null) {
            form = getArguments().getString(FORM_KEY);
            title = getArguments().getString(TITLE_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (hasNavigation) {
            header = new HeaderEntity();
        }
        txtTitle.setText(title);
        // The arrow_right drawable is tinted white before use, so the same resource serves as a
        // light icon here.
        imgLeft.setImageDrawable(DrawableUtils.getTintedDrawable(_mActivity, R.drawable.arrow_right, R.color.white));
        txtTitle.setVisibility(View.VISIBLE);
        imgLeft.setVisibility(View.VISIBLE);
        return view;
    }

}
