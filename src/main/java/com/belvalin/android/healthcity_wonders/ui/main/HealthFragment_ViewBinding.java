/*
 * Binds HealthFragment's own webView field to the R.id.webView view after the base class bindings
 * run. Unbinding clears that field before the base unbind. target2 is cleared on the first unbind,
 * so a second unbind throws IllegalStateException.
 */
package com.belvalin.android.healthcity_wonders.ui.main;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.belvalin.android.healthcity_wonders.R;
import com.belvalin.android.healthcity_wonders.ui.base.BaseWebviewFragment_ViewBinding;

public class HealthFragment_ViewBinding extends BaseWebviewFragment_ViewBinding {
  private HealthFragment target2;

  @UiThread
  public HealthFragment_ViewBinding(HealthFragment target2, View source) {
    super(target2, source);

    this.target2 = target2;

    target2.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", BridgeWebView.class);
  }

  @Override
  public void unbind() {
    HealthFragment target2 = this.target2;
    if (target2 == null) throw new IllegalStateException("Bindings already cleared.");
    this.target2 = null;

    target2.webView = null;

    super.unbind();
  }
}
