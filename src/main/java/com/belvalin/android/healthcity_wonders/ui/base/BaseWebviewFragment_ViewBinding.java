/*
 * Binds the views of a BaseWebviewFragment from its inflated layout and wires its clickable header
 * and search views to the fragment's onClick. The constructor looks up each id, casts the view to
 * its field's type and stores it on the target. Six of those views also get a click listener, and
 * their references are kept here so unbind can detach them later. unbind clears every field it set
 * on the target and every listener, and throws on a second call.
 */
package com.belvalin.android.healthcity_wonders.ui.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.belvalin.android.healthcity_wonders.R;

public class BaseWebviewFragment_ViewBinding implements Unbinder {
    /**
     * Null once unbind has run, which is how the check there turns a second unbind into an
     * exception.
     */
    private BaseWebviewFragment target;

    /**
     * Kept only so unbind can remove the listeners set in the constructor; views bound without a
     * click handler are not kept here.
     */
    private View imgLeftView;
    private View txtLeftView;
    private View imgRightView;
    private View txtRightView;
    private View txtTitleView;
    private View etSearchView;

    @UiThread
    public BaseWebviewFragment_ViewBinding(final BaseWebviewFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if source has no view with this id, and the description string
        // is what that error reports. castView then throws if the view is not an ImageView.
        view = Utils.findRequiredView(source, R.id.img_left, "field 'imgLeft' and method 'onClick'");
        target.imgLeft = Utils.castView(view, R.id.img_left, "field 'imgLeft'", ImageView.class);
        imgLeftView = view;
        // DebouncingOnClickListener drops clicks that arrive before its re-enable task has run on
        // the main thread, so a fast double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All six clickable views share this one handler, so the fragment's onClick
                // receives the clicked view and must tell the views apart itself.
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_left, "field 'txtLeft' and method 'onClick'");
        target.txtLeft = Utils.castView(view, R.id.txt_left, "field 'txtLeft'", TextView.class);
        txtLeftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.img_right, "field 'imgRight' and method 'onClick'");
        target.imgRight = Utils.castView(view, R.id.img_right, "field 'imgRight'", ImageView.class);
        imgRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_right, "field 'txtRight' and method 'onClick'");
        target.txtRight = Utils.castView(view, R.id.txt_right, "field 'txtRight'", TextView.class);
        txtRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.txt_title, "field 'txtTitle' and method 'onClick'");
        target.txtTitle = Utils.castView(view, R.id.txt_title, "field 'txtTitle'", TextView.class);
        txtTitleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // These views have no click handler, so findRequiredViewAsType does the lookup and the
        // cast in one call and no reference is kept here.
        target.tvRightImgText = Utils.findRequiredViewAsType(source, R.id.tvRightImgText, "field 'tvRightImgText'", TextView.class);
        target.tvLeftImgText = Utils.findRequiredViewAsType(source, R.id.tvLeftImgText, "field 'tvLeftImgText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.et_search, "field 'etSearch' and method 'onClick'");
        target.etSearch = Utils.castView(view, R.id.et_search, "field 'etSearch'", EditText.class);
        etSearchView = view;
        // The search field is an EditText, but it still sends its clicks through the same handler
        // as the header views.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.imgDefault = Utils.findRequiredViewAsType(source, R.id.img_default, "field 'imgDefault'", ImageView.class);
        target.txtHint = Utils.findRequiredViewAsType(source, R.id.txt_hint, "field 'txtHint'", TextView.class);
        target.llDefault = Utils.findRequiredViewAsType(source, R.id.ll_default, "field 'llDefault'", LinearLayout.class);
        target.rlEt = Utils.findRequiredViewAsType(source, R.id.rl_et, "field 'rlEt'", RelativeLayout.class);
        target.llTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'llTitle'", LinearLayout.class);
        target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", ProgressBar.class);
        // The field is typed as BridgeWebView, so the layout must use that class at R.id.webView
        // or the cast fails during binding.
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", BridgeWebView.class);
        target.imgGuide = Utils.findRequiredViewAsType(source, R.id.img_guide, "field 'imgGuide'", ImageView.class);
        target.ivSettings=Utils.findRequiredViewAsType(source,R.id.ivSettings,"field 'ivSettings'",ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseWebviewFragment target = this.target;
        // A second unbind fails here instead of writing to fields on a null target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the fragment's references to the views after unbind; fragment
        // code that reads them afterwards gets null.
        target.imgLeft = null;
        target.txtLeft = null;
        target.imgRight = null;
        target.txtRight = null;
        target.txtTitle = null;
        target.tvRightImgText = null;
        target.tvLeftImgText = null;
        target.etSearch = null;
        target.imgDefault = null;
        target.txtHint = null;
        target.llDefault = null;
        target.rlEt = null;
        target.llTitle = null;
        target.progressbar = null;
        target.webView = null;
        target.imgGuide = null;
        target.ivSettings=null;

        // Each stored view loses its listener and then its reference. None of them is
        // null-checked, since the constructor set all six.
        imgLeftView.setOnClickListener(null);
        imgLeftView = null;
        txtLeftView.setOnClickListener(null);
        txtLeftView = null;
        imgRightView.setOnClickListener(null);
        imgRightView = null;
        txtRightView.setOnClickListener(null);
        txtRightView = null;
        txtTitleView.setOnClickListener(null);
        txtTitleView = null;
        etSearchView.setOnClickListener(null);
        etSearchView = null;
    }
}
