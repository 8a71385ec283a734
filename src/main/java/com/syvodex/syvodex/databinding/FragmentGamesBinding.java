/*
 * Wraps the games layout: a root LinearLayout holding a TabLayout, a search field and its
 * TextInputLayout, a progress bar, a RecyclerView and an empty-state text. inflate creates the
 * tree and calls bind. bind checks the six ids in field order and throws NullPointerException
 * naming the first missing one. Otherwise it builds the binding through the private constructor,
 * so no instance lacks a view.
 */
package com.syvodex.syvodex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.syvodex.syvodex.R;

/**
 * The views of fragment_games, looked up once.
 */
public final class FragmentGamesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * searchLayout and searchEditText are looked up separately from the root, so bind does not check
   * that the edit text sits inside that layout.
   */
  @NonNull
  public final TextInputLayout searchLayout;

  @NonNull
  public final TextInputEditText searchEditText;

  @NonNull
  public final ProgressBar progressView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView emptyView;

  private FragmentGamesBinding(@NonNull LinearLayout rootView, @NonNull TabLayout tabLayout, @NonNull TextInputLayout searchLayout, @NonNull TextInputEditText searchEditText, @NonNull ProgressBar progressView, @NonNull RecyclerView recyclerView, @NonNull TextView emptyView) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.searchLayout = searchLayout;
    this.searchEditText = searchEditText;
    this.progressView = progressView;
    this.recyclerView = recyclerView;
    this.emptyView = emptyView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGamesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach set to false keeps root as the layout's own view rather than the
    // parent, which the cast in bind needs; addView then attaches it when asked.
    View root = inflater.inflate(R.layout.fragment_games, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGamesBinding bind(@NonNull View rootView) {
    // The block exits at the first null, so a layout missing both progressView and emptyView
    // reports only progressView.
    int id;
    missingId: {
      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.searchLayout;
      TextInputLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchLayout == null) {
        break missingId;
      }

      id = R.id.searchEditText;
      TextInputEditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.progressView;
      ProgressBar progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.emptyView;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new FragmentGamesBinding((LinearLayout) rootView, tabLayout, searchLayout, searchEditText, progressView, recyclerView, emptyView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
