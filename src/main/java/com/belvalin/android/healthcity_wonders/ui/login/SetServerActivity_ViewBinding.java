package com.belvalin.android.healthcity_wonders.ui.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvalin.android.healthcity_wonders.R;

/**
 * Wires SetServerActivity's annotated fields and its button click handler, and undoes all of it in
 * unbind.
 */
public class SetServerActivity_ViewBinding implements Unbinder {
  private SetServerActivity target;

  private View btnSetIpView;

  @UiThread
  public SetServerActivity_ViewBinding(SetServerActivity target) {
    // Uses the window's decor view as the root for every view lookup, so the activity must have
    // set its content view before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetServerActivity_ViewBinding(final SetServerActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has the wrong type, so a
    // layout change fails loudly at bind time instead of leaving a null field.
    target.etServerIp = Utils.findRequiredViewAsType(source, R.id.etServerIp, "field 'etServerIp'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnSetIp, "field 'btnSetIp' and method 'onViewClicked'");
    target.btnSetIp = Utils.castView(view, R.id.btnSetIp, "field 'btnSetIp'", Button.class);
    // Keeps the raw button view so unbind can remove the click listener after the target's field
    // has been cleared.
    btnSetIpView = view;
    // The debouncing listener drops rapid repeat taps, which stops a double tap from saving and
    // relaunching twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SetServerActivity target = this.target;
    // A second unbind throws, because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields are nulled, so a failure partway through still leaves
    // the binding marked as cleared.
    this.target = null;

    target.etServerIp = null;
    target.btnSetIp = null;

    btnSetIpView.setOnClickListener(null);
    btnSetIpView = null;
  }
}
