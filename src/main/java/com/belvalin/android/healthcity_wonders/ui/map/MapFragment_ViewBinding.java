/*
 * Binds MapFragment's view fields to views in the inflated layout and routes taps on img_left and
 * txt_right to its onClick, then undoes all of it in unbind. The constructor runs from
 * ButterKnife.bind in onCreateView. Each required lookup throws an exception naming the field if
 * the layout lacks that id. unbind may run only once: it clears the target reference first, so a
 * second call throws.
 */
package com.belvalin.android.healthcity_wonders.ui.map;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps2d.MapView;
import com.belvalin.android.healthcity_wonders.R;

public class MapFragment_ViewBinding implements Unbinder {
  private MapFragment target;

  /**
   * The clickable views are kept here so unbind can detach their listeners after the fragment's
   * fields have been set to null.
   */
  private View viewImgLeft;

  private View viewTxtRight;

  @UiThread
  public MapFragment_ViewBinding(final MapFragment target, View source) {
    this.target = target;

    View view;
    target.btnDriver = Utils.findRequiredViewAsType(source, R.id.btn_driver, "field 'btnDriver'", Button.class);
    target.btnWalk = Utils.findRequiredViewAsType(source, R.id.btn_walk, "field 'btnWalk'", Button.class);
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'llTitle'", LinearLayout.class);
    target.map = Utils.findRequiredViewAsType(source, R.id.map, "field 'map'", MapView.class);
    view = Utils.findRequiredView(source, R.id.img_left, "field 'imgLeft' and method 'onClick'");
    target.imgLeft = Utils.castView(view, R.id.img_left, "field 'imgLeft'", ImageView.class);
    viewImgLeft = view;
    // DebouncingOnClickListener ignores a click that follows another too closely, so a double tap
    // runs onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_right, "field 'txtRight' and method 'onClick'");
    target.txtRight = Utils.castView(view, R.id.txt_right, "field 'txtRight'", TextView.class);
    viewTxtRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MapFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnDriver = null;
    target.btnWalk = null;
    target.llTitle = null;
    target.map = null;
    target.imgLeft = null;
    target.txtRight = null;
    target.txtTitle = null;

    viewImgLeft.setOnClickListener(null);
    viewImgLeft = null;
    viewTxtRight.setOnClickListener(null);
    viewTxtRight = null;
  }
}
