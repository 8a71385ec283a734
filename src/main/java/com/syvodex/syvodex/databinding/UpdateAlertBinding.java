/*
 * Binds the update_alert layout to typed view references. inflate builds the view tree, and bind
 * then looks up the circle, desc, later, title and update children by id and wraps them with the
 * root. getRoot hands that root back. Inflation always happens detached, with attaching as a
 * separate step, so bind sees the same tree either way. A missing child fails at once with the
 * name of its id rather than giving back a partly filled binding.
 */
package com.syvodex.syvodex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvodex.syvodex.R;

public final class UpdateAlertBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView circle;

  @NonNull
  public final TextView desc;

  @NonNull
  public final Button later;

  @NonNull
  public final TextView title;

  @NonNull
  public final Button update;

  private UpdateAlertBinding(@NonNull RelativeLayout rootView, @NonNull ImageView circle,
      @NonNull TextView desc, @NonNull Button later, @NonNull TextView title,
      @NonNull Button update) {
    this.rootView = rootView;
    this.circle = circle;
    this.desc = desc;
    this.later = later;
    this.title = title;
    this.update = update;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UpdateAlertBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no layout params from a parent and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UpdateAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so root is the layout's own top view and not the
    // parent. addView then attaches it, and a null parent with attachToParent true throws
    // NullPointerException there.
    View root = inflater.inflate(R.layout.update_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UpdateAlertBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the error.
    int id;
    // Any break skips the constructor and falls through to the error, with id holding the first id
    // not found. Lookups run circle, desc, later, title, update in that order, so if desc and
    // title are both missing the message names desc.
    missingId: {
      id = R.id.circle;
      ImageView circle = ViewBindings.findChildViewById(rootView, id);
      if (circle == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.later;
      Button later = ViewBindings.findChildViewById(rootView, id);
      if (later == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.update;
      Button update = ViewBindings.findChildViewById(rootView, id);
      if (update == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout; any other root type throws
      // ClassCastException.
      return new UpdateAlertBinding((RelativeLayout) rootView, circle, desc, later, title, update);
    }
    // getResourceName turns the numeric id into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
