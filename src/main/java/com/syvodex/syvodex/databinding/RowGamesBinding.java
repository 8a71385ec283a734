/*
 * Wraps one game row: a root LinearLayout with an image, a progress bar and a name text. inflate
 * creates the row, adds it to the parent if asked, and hands it to bind. bind looks up the three
 * ids in order and throws NullPointerException naming the first one missing; otherwise it builds
 * the binding.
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
 * The views of row_games, looked up once.
 */
public final class RowGamesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView gameProfile;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView gameName;

  private RowGamesBinding(@NonNull LinearLayout rootView, @NonNull ImageView gameProfile, @NonNull ProgressBar progressBar, @NonNull TextView gameName) {
    this.rootView = rootView;
    this.gameProfile = gameProfile;
    this.progressBar = progressBar;
    this.gameName = gameName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowGamesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent is passed so the row gets layout parameters suited to it, while attaching waits for
    // the check below.
    View root = inflater.inflate(R.layout.row_games, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowGamesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookup order decides which id the error names when several are absent; here gameProfile is
      // checked first.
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

      id = R.id.gameName;
      TextView gameName = ViewBindings.findChildViewById(rootView, id);
      if (gameName == null) {
        break missingId;
      }

      // Reached only after all three lookups returned views; the cast requires a LinearLayout
      // root.
      return new RowGamesBinding((LinearLayout) rootView, gameProfile, progressBar, gameName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
