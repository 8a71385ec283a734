/*
 * Wraps one server row: a root LinearLayout with an image, two ProgressBars and a name text.
 * inflate builds the row and calls bind. bind checks the four ids in field order and throws
 * NullPointerException naming the first absent one; otherwise it constructs the binding with all
 * four views.
 */
package com.syvodex.syvodex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvodex.syvodex.R;

/**
 * The views of row_servers, looked up once.
 */
public final class RowServersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView gameProfile;

  /**
   * progressBar and isLoading are both ProgressBars with different ids, so swapping them in the
   * constructor call would compile and bind the wrong views.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView serverName;

  @NonNull
  public final ProgressBar isLoading;

  private RowServersBinding(@NonNull LinearLayout rootView, @NonNull ImageView gameProfile, @NonNull ProgressBar progressBar, @NonNull TextView serverName, @NonNull ProgressBar isLoading) {
    this.rootView = rootView;
    this.gameProfile = gameProfile;
    this.progressBar = progressBar;
    this.serverName = serverName;
    this.isLoading = isLoading;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowServersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_servers, parent, false);
    // parent is used only on this branch, so a null parent is accepted when attachToParent is
    // false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowServersBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup. A row missing serverName exits after two successful lookups,
    // with id equal to R.id.serverName.
    missingId: {
      id = R.id.gameProfile;
      ImageView gameProfile = ViewBindings.findChildViewById(rootView, id);
      if (gameProfile == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.serverName;
      TextView serverName = ViewBindings.findChildViewById(rootView, id);
      if (serverName == null) {
        break missingId;
      }

      id = R.id.isLoading;
      ProgressBar isLoading = ViewBindings.findChildViewById(rootView, id);
      if (isLoading == null) {
        break missingId;
      }

      return new RowServersBinding((LinearLayout) rootView, gameProfile, progressBar, serverName, isLoading);
    }
    // Resolves the failing id to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
