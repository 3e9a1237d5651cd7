/*
 * Shows the city information screen with a title bar whose left arrow closes the screen.
 * onCreateView inflates the layout, binds the view fields with ButterKnife, styles the title bar
 * and returns the view after passing it through attachToSwipeBack. initTitleBar reads the bound
 * fields, so it must run after binding. onDestroyView releases the binding, which clears those
 * fields again.
 */
package com.belvalin.android.healthcity_wonders.ui.about;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belvalin.android.healthcity_wonders.AppApplication;
import com.belvalin.android.healthcity_wonders.R;
import com.belvalin.android.healthcity_wonders.ui.base.BaseBackFragment;
import com.belvalin.android.module.utils.DrawableUtils;

public class AboutCityFragment extends BaseBackFragment {

    @BindView(R.id.iv_qr_code)
    ImageView ivQrCode;
    @BindView(R.id.img_left)
    ImageView imgLeft;
    @BindView(R.id.txt_left)
    TextView txtLeft;
    @BindView(R.id.img_right)
    ImageView imgRight;
    @BindView(R.id.txt_right)
    TextView txtRight;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.img_default)
    ImageView imgDefault;
    @BindView(R.id.txt_hint)
    TextView txtHint;
    @BindView(R.id.ll_default)
    LinearLayout llDefault;
    @BindView(R.id.rl_et)
    RelativeLayout rlEt;
    @BindView(R.id.ll_title)
    LinearLayout llTitle;
    /**
     * Holds the result of ButterKnife.bind from onCreateView; the bound view fields are usable
     * only between that call and unbind in onDestroyView.
     */
    Unbinder unbinder;

    /**
     * Shows the title bar, the left arrow and the title, and sets a fixed title text. The other
     * bound views keep the visibility the layout gives them.
     */
    private void initTitleBar() {
        llTitle.setVisibility(View.VISIBLE);
        imgLeft.setVisibility(View.VISIBLE);
        txtTitle.setVisibility(View.VISIBLE);
        // The arrow drawable is tinted white through the application context, so it does not
        // depend on this fragment being attached.
        imgLeft.setImageDrawable(DrawableUtils.getTintedDrawable(AppApplication.getAppContext(), R.drawable.arrow_right, R.color.white));
        txtTitle.setText("关于城市");

        Resources res = AppApplication.getAppContext().getResources();
        llTitle.setBackgroundColor(res.getColor(R.color.colorPrimary));
        txtTitle.setTextColor(res.getColor(R.color.white));

        // Tapping the arrow pops this fragment off the back stack.
        imgLeft.setOnClickListener(view -> {
            pop();
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_city, container, false);
        // Binding must come before initTitleBar, or the title bar fields would still be null
        // there.
        unbinder = ButterKnife.bind(this, view);
        initTitleBar();
        // The view handed to the framework is the one attachToSwipeBack returns, not the raw
        // inflated layout.
        return attachToSwipeBack(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls every bound field. A second unbind on the same binder throws, so this
        // must run only once per onCreateView.
        unbinder.unbind();
    }
}
