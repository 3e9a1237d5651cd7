/*
 * Adds TreatmentFragment's own webView to the base class bindings, finding it by R.id.webView
 * after super runs. Unbinding clears that field before super.unbind. The first unbind nulls
 * target4, so a repeat throws IllegalStateException. A layout without webView also throws during
 * binding.
 */
package com.belvalin.android.healthcity_wonders.ui.main;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.belvalin.android.healthcity_wonders.R;
import com.belvalin.android.healthcity_wonders.ui.base.BaseWebviewFragment_ViewBinding;

public class TreatmentFragment_ViewBinding extends BaseWebviewFragment_ViewBinding {
  private TreatmentFragment target4;

  @UiThread
  public TreatmentFragment_ViewBinding(TreatmentFragment target4, View source) {
    super(target4, source);

    this.target4 = target4;

    target4.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", BridgeWebView.class);
  }

  @Override
  public void unbind() {
    TreatmentFragment target4 = this.target4;
    if (target4 == null) throw new IllegalStateException("Bindings already cleared.");
    this.target4 = null;

    target4.webView = null;

    super.unbind();
  }
}
