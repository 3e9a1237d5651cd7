/*
 * Runs the base class bindings first, then binds PersonFragment's own webView to R.id.webView.
 * Unbinding clears that field before the base unbind. target3 is nulled on the first unbind, so a
 * second unbind throws IllegalStateException.
 */
package com.belvalin.android.healthcity_wonders.ui.main;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.belvalin.android.healthcity_wonders.R;
import com.belvalin.android.healthcity_wonders.ui.base.BaseWebviewFragment_ViewBinding;

public class PersonFragment_ViewBinding extends BaseWebviewFragment_ViewBinding {
  private PersonFragment target3;

  @UiThread
  public PersonFragment_ViewBinding(PersonFragment target3, View source) {
    super(target3, source);

    this.target3 = target3;

    target3.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", BridgeWebView.class);
  }

  @Override
  public void unbind() {
    PersonFragment target3 = this.target3;
    if (target3 == null) throw new IllegalStateException("Bindings already cleared.");
    this.target3 = null;

    target3.webView = null;

    super.unbind();
  }
}
