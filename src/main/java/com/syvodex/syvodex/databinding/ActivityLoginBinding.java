/*
 * Holds the login screen's views as final fields filled by the public constructor. There is no
 * inflate or bind, so whoever calls the constructor must find every view and pass it in; getRoot
 * returns the first argument.
 */
package com.syvodex.syvodex.databinding;

import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * The views of activity_login; LoginActivity.getViewBinding looks them up.
 */
public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; loginRoot is stored separately even though it
   * has the same type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView loginFormForgotPass;

  @NonNull
  public final MaterialButton loginFormLogin;

  @NonNull
  public final TextInputEditText loginFormPasswordEdittext;

  @NonNull
  public final TextInputLayout loginFormPasswordParent;

  @NonNull
  public final ProgressBar loginFormProgress;

  @NonNull
  public final TextInputEditText loginFormUsernameEdittext;

  @NonNull
  public final TextInputLayout loginFormUsernameParent;

  @NonNull
  public final RelativeLayout loginRoot;

  @NonNull
  public final MaterialButton signUp;

  @NonNull
  public final TextView title;

  public ActivityLoginBinding(@NonNull RelativeLayout rootView, @NonNull TextView loginFormForgotPass,
      @NonNull MaterialButton loginFormLogin, @NonNull TextInputEditText loginFormPasswordEdittext,
      @NonNull TextInputLayout loginFormPasswordParent, @NonNull ProgressBar loginFormProgress,
      @NonNull TextInputEditText loginFormUsernameEdittext,
      @NonNull TextInputLayout loginFormUsernameParent, @NonNull RelativeLayout loginRoot,
      @NonNull MaterialButton signUp, @NonNull TextView title) {
    // Arguments are stored in declaration order. Same-typed parameters such as the two
    // TextInputEditText and two TextInputLayout views sit next to each other, so swapping them at
    // the call site compiles without error.
    this.rootView = rootView;
    this.loginFormForgotPass = loginFormForgotPass;
    this.loginFormLogin = loginFormLogin;
    this.loginFormPasswordEdittext = loginFormPasswordEdittext;
    this.loginFormPasswordParent = loginFormPasswordParent;
    this.loginFormProgress = loginFormProgress;
    this.loginFormUsernameEdittext = loginFormUsernameEdittext;
    this.loginFormUsernameParent = loginFormUsernameParent;
    this.loginRoot = loginRoot;
    this.signUp = signUp;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
