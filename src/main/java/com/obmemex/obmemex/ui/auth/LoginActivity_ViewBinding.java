/*
 * Connects the login screen's namespace, username and password input fields to the LoginActivity
 * and releases them later. Lookup runs under the given root view, or the window's decor view when
 * none is given, and fails if a view is absent or of another type.
 */
package com.obmemex.obmemex.ui.auth;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.obmemex.repzopro.R;

public final class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.etNameSpace = Utils.findRequiredViewAsType(source, R.id.nameSpace, "field 'etNameSpace'", TextInputEditText.class);
    target.etUsername = Utils.findRequiredViewAsType(source, R.id.userName, "field 'etUsername'", TextInputEditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, com.obmemex.obmemex.R.id.password, "field 'etPassword'", TextInputEditText.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // unbind works only once; a null target means it already ran, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etNameSpace = null;
    target.etUsername = null;
    target.etPassword = null;
  }
}
