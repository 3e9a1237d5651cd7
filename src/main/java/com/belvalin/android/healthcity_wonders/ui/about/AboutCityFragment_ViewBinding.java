/*
 * Wires each view field of AboutCityFragment to the view with the matching id under a given root,
 * and clears those fields again on unbind. The constructor runs one lookup per field, twelve in
 * all. Utils.findRequiredViewAsType throws when an id is absent or its view has another type, and
 * the quoted field name appears in that error. The binder can be unbound only once: unbind nulls
 * its target first, and a second call finds it null and throws.
 */
package com.belvalin.android.healthcity_wonders.ui.about;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvalin.android.healthcity_wonders.R;

public class AboutCityFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while the bindings are live; null means unbind has already run.
   */
  private AboutCityFragment target;

  @UiThread
  public AboutCityFragment_ViewBinding(AboutCityFragment target, View source) {
    this.target = target;

    // The description string is used only in the error message when this lookup fails.
    target.ivQrCode = Utils.findRequiredViewAsType(source, R.id.iv_qr_code, "field 'ivQrCode'", ImageView.class);
    target.imgLeft = Utils.findRequiredViewAsType(source, R.id.img_left, "field 'imgLeft'", ImageView.class);
    target.txtLeft = Utils.findRequiredViewAsType(source, R.id.txt_left, "field 'txtLeft'", TextView.class);
    target.imgRight = Utils.findRequiredViewAsType(source, R.id.img_right, "field 'imgRight'", ImageView.class);
    target.txtRight = Utils.findRequiredViewAsType(source, R.id.txt_right, "field 'txtRight'", TextView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.imgDefault = Utils.findRequiredViewAsType(source, R.id.img_default, "field 'imgDefault'", ImageView.class);
    target.txtHint = Utils.findRequiredViewAsType(source, R.id.txt_hint, "field 'txtHint'", TextView.class);
    target.llDefault = Utils.findRequiredViewAsType(source, R.id.ll_default, "field 'llDefault'", LinearLayout.class);
    target.rlEt = Utils.findRequiredViewAsType(source, R.id.rl_et, "field 'rlEt'", RelativeLayout.class);
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'llTitle'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the fields can still be cleared after the member reference is dropped.
    AboutCityFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later unbind throws at the check above.
    this.target = null;

    // Dropping every view reference keeps the fragment from holding on to a destroyed view
    // hierarchy.
    target.ivQrCode = null;
    target.imgLeft = null;
    target.txtLeft = null;
    target.imgRight = null;
    target.txtRight = null;
    target.txtTitle = null;
    target.etSearch = null;
    target.imgDefault = null;
    target.txtHint = null;
    target.llDefault = null;
    target.rlEt = null;
    target.llTitle = null;
  }
}
