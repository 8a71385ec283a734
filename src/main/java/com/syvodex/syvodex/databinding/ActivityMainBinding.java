/*
 * Holds the main screen's root ConstraintLayout and its BottomNavigationView, both passed in by
 * the caller since there is no inflate or bind; getRoot returns the public root field.
 */
package com.syvodex.syvodex.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * The views of activity_main; MainActivity.getViewBinding looks them up.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final BottomNavigationView navView;

  public ActivityMainBinding(@NonNull ConstraintLayout root, @NonNull BottomNavigationView navView) {
    this.root = root;
    this.navView = navView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }
}
