/*
 * Wraps the buy-account layout's root LinearLayout and its buy button. inflate passes the new view
 * to bind. bind returns a binding only when the button is found; otherwise it throws
 * NullPointerException with the id's resource name.
 */
package com.syvodex.syvodex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.syvodex.syvodex.R;

/**
 * The views of fragment_buy_account, looked up once.
 */
public final class FragmentBuyAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton buy;

  private FragmentBuyAccountBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton buy) {
    this.rootView = rootView;
    this.buy = buy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBuyAccountBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with false gives the root the parent's layout parameters and leaves attaching
    // to the next step.
    View root = inflater.inflate(R.layout.fragment_buy_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBuyAccountBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.buy;
      // findChildViewById is generic, so if the view at this id is not a MaterialButton, the
      // assignment throws ClassCastException rather than returning null.
      MaterialButton buy = ViewBindings.findChildViewById(rootView, id);
      if (buy == null) {
        break missingId;
      }

      return new FragmentBuyAccountBinding((LinearLayout) rootView, buy);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
