/*
 * Wraps the servers layout: a root LinearLayout with a TabLayout, a progress bar and a
 * RecyclerView. bind finds the three children by id in that order and builds the binding through
 * the private constructor, or throws NullPointerException naming the first id it could not find.
 * inflate only creates the tree and delegates to bind.
 */
package com.syvodex.syvodex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.syvodex.syvodex.R;

/**
 * The views of fragment_servers, looked up once.
 */
public final class FragmentServersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ProgressBar progressView;

  @NonNull
  public final RecyclerView recyclerView;

  private FragmentServersBinding(@NonNull LinearLayout rootView, @NonNull TabLayout tabLayout, @NonNull ProgressBar progressView, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.progressView = progressView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentServersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_servers, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null even though the parameter is
      // @Nullable, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentServersBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup jump straight to the shared error path, with id
    // still set to the missing view.
    missingId: {
      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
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

      return new FragmentServersBinding((LinearLayout) rootView, tabLayout, progressView, recyclerView);
    }
    // For a missing recyclerView, the message ends in com.syvodex.syvodex:id/recyclerView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
