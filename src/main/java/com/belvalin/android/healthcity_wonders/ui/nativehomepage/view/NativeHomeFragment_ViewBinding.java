/*
 * Connects NativeHomeFragment's three view fields to views in the given layout and sends clicks on
 * the QR icon and the search text to onViewClicked. Each lookup in the constructor fails if its id
 * is missing, naming the field it was for. unbind clears the fields and click listeners and may
 * run only once.
 */
package com.belvalin.android.healthcity_wonders.ui.nativehomepage.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvalin.android.healthcity_wonders.R;

public class NativeHomeFragment_ViewBinding implements Unbinder {
  private NativeHomeFragment target;

  private View ivQrCodeView;

  private View tvSearchView;

  @UiThread
  public NativeHomeFragment_ViewBinding(final NativeHomeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the given description if the id is missing or the view has
    // another type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ivQrCode, "field 'ivQrCode' and method 'onViewClicked'");
    target.ivQrCode = Utils.castView(view, R.id.ivQrCode, "field 'ivQrCode'", ImageView.class);
    // Kept so unbind can detach the listener later.
    ivQrCodeView = view;
    // DebouncingOnClickListener ignores a second click that arrives right after the first, so a
    // quick double tap opens the scanner once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSearch, "field 'tvSearch' and method 'onViewClicked'");
    target.tvSearch = Utils.castView(view, R.id.tvSearch, "field 'tvSearch'", TextView.class);
    tvSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NativeHomeFragment target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.ivQrCode = null;
    target.tvSearch = null;

    // The anonymous listeners capture target, so removing them keeps the views from holding on to
    // the fragment.
    ivQrCodeView.setOnClickListener(null);
    ivQrCodeView = null;
    tvSearchView.setOnClickListener(null);
    tvSearchView = null;
  }
}
