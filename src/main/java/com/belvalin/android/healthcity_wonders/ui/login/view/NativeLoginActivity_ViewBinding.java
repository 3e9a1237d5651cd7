/*
 * Connects NativeLoginActivity's annotated fields to views looked up from a root view and sends
 * four clickable views to its single onViewClicked(View) handler. The second constructor does all
 * the lookups; unbind nulls every field it set and removes every click listener it added, and it
 * can run only once.
 */
package com.belvalin.android.healthcity_wonders.ui.login.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvalin.android.healthcity_wonders.R;

public class NativeLoginActivity_ViewBinding implements Unbinder {
  private NativeLoginActivity target;

  /**
   * Raw views for the four clickable controls, kept so unbind can remove their listeners after the
   * target's fields are nulled.
   */
  private View ivDeleteView;

  private View tvForgetPassView;

  private View tvRegisterView;

  private View btnLoginView;

  @UiThread
  public NativeLoginActivity_ViewBinding(NativeLoginActivity target) {
    // Looks views up from the decor view, so the layout must already be set; initViews binds right
    // after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NativeLoginActivity_ViewBinding(final NativeLoginActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws at bind time if the id is missing from the layout or the view
    // has an incompatible type.
    target.etAccount = Utils.findRequiredViewAsType(source, R.id.etAccount, "field 'etAccount'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ivDelete, "field 'ivDelete' and method 'onViewClicked'");
    target.ivDelete = Utils.castView(view, R.id.ivDelete, "field 'ivDelete'", ImageView.class);
    ivDeleteView = view;
    // All four listeners pass the clicked view itself, so onViewClicked can tell the buttons apart
    // by switching on view.getId().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The settings icon is bound as a field only; its click listener is attached by the activity
    // when the channel matches, and unbind does not remove it.
    target.ivSettings = Utils.findRequiredViewAsType(source, R.id.ivSettings, "field 'ivSettings'", ImageView.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", EditText.class);
    target.togglePwd = Utils.findRequiredViewAsType(source, R.id.togglePwd, "field 'togglePwd'", ToggleButton.class);
    view = Utils.findRequiredView(source, R.id.btnLogin, "field 'btnLogin' and method 'onViewClicked'");
    target.btnLogin = Utils.castView(view, R.id.btnLogin, "field 'btnLogin'", Button.class);
    btnLoginView = view;
    // Debouncing drops a rapid second tap, which keeps a double tap on login from starting two
    // login requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvForgetPass, "field 'tvForgetPass' and method 'onViewClicked'");
    target.tvForgetPass = Utils.castView(view, R.id.tvForgetPass, "field 'tvForgetPass'", TextView.class);
    tvForgetPassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvRegister, "field 'tvRegister' and method 'onViewClicked'");
    target.tvRegister = Utils.castView(view, R.id.tvRegister, "field 'tvRegister'", TextView.class);
    tvRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The progress bar is looked up as a field only and gets no listener.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NativeLoginActivity target = this.target;
    // Calling unbind a second time throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each of the nine bound fields on the activity so it no longer holds these views.
    target.etAccount = null;
    target.ivDelete = null;
    target.ivSettings = null;
    target.etPassword = null;
    target.togglePwd = null;
    target.btnLogin = null;
    target.tvForgetPass = null;
    target.tvRegister = null;
    target.progressBar = null;

    // Removes the click listener from each of the four views that got one in the constructor, then
    // drops the binding's own references to them.
    ivDeleteView.setOnClickListener(null);
    ivDeleteView = null;
    tvForgetPassView.setOnClickListener(null);
    tvForgetPassView = null;
    tvRegisterView.setOnClickListener(null);
    tvRegisterView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
  }
}
