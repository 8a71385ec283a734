/*
 * Wraps the profile layout's root LinearLayout and five child views. inflate builds the layout and
 * passes it to bind. bind finds each required child by id in a fixed order and either returns a
 * binding holding all of them or throws, naming the first id it could not find. The private
 * constructor is reached only through bind, so every instance has all its views.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.syvodex.syvodex.R;

/**
 * The views of activity_profile, looked up once.
 */
public final class ActivityProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView email;

  @NonNull
  public final TextView region;

  @NonNull
  public final TextView createdAt;

  @NonNull
  public final TextView subscription;

  private ActivityProfileBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar progress, @NonNull TextView email, @NonNull TextView region, @NonNull TextView createdAt, @NonNull TextView subscription) {
    this.rootView = rootView;
    this.progress = progress;
    this.email = email;
    this.region = region;
    this.createdAt = createdAt;
    this.subscription = subscription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing attachToParent as false lets the parent supply layout parameters without adding the
    // view. The view is added below only when asked, and then parent must not be null.
    View root = inflater.inflate(R.layout.activity_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProfileBinding bind(@NonNull View rootView) {
    // id holds the id being looked up, so after a break it names the view that was missing.
    int id;
    missingId: {
      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.email;
      TextView email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.region;
      TextView region = ViewBindings.findChildViewById(rootView, id);
      if (region == null) {
        break missingId;
      }

      id = R.id.createdAt;
      TextView createdAt = ViewBindings.findChildViewById(rootView, id);
      if (createdAt == null) {
        break missingId;
      }

      id = R.id.subscription;
      TextView subscription = ViewBindings.findChildViewById(rootView, id);
      if (subscription == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ActivityProfileBinding((LinearLayout) rootView, progress, email, region, createdAt, subscription);
    }
    // getResourceName returns package:type/name, so the message reads like "Missing required view
    // with ID: com.syvodex.syvodex:id/email".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
