/*
 * Binds the six view fields of DrugstoreMapFragment from a layout root by their ids, and clears
 * them again later. The constructor looks up each required view with its expected type, and unbind
 * nulls the same fields along with the stored target.
 */
package com.belvalin.android.healthcity_wonders.ui.map;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps2d.MapView;
import com.belvalin.android.healthcity_wonders.R;

public class DrugstoreMapFragment_ViewBinding implements Unbinder {
  private DrugstoreMapFragment target;

  @UiThread
  public DrugstoreMapFragment_ViewBinding(DrugstoreMapFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails, naming the field in its message, when an id is missing from
    // the layout or has another view type.
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'llTitle'", LinearLayout.class);
    target.imgLeft = Utils.findRequiredViewAsType(source, R.id.img_left, "field 'imgLeft'", ImageView.class);
    target.txtRight = Utils.findRequiredViewAsType(source, R.id.txt_right, "field 'txtRight'", TextView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.mapview = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapview'", MapView.class);
    target.rcyList = Utils.findRequiredViewAsType(source, R.id.rcy_list, "field 'rcyList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DrugstoreMapFragment target = this.target;
    // A second unbind throws, because the first call already cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the views while the fragment itself
    // lives on.
    target.llTitle = null;
    target.imgLeft = null;
    target.txtRight = null;
    target.txtTitle = null;
    target.mapview = null;
    target.rcyList = null;
  }
}
