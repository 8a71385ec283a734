/*
 * Wraps the connection layout: a root ConstraintLayout plus nineteen child views. Among them are
 * images with ProgressBar partners, name and status texts, four indicator images, the connect
 * button, ping widgets and a details panel. inflate creates the view tree and hands it to bind.
 * bind looks up each id in field order, stops at the first one not found and throws
 * NullPointerException naming it; otherwise it passes all views to the private constructor. Every
 * field is final and filled only there, so a binding either has all twenty views or is never
 * created.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.syvodex.syvodex.R;

/**
 * The views of fragment_connection, looked up once.
 */
public final class FragmentConnectionBinding implements ViewBinding {
  /**
   * Returned by getRoot; kept private so callers reach the root only through the ViewBinding
   * interface.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView profileImage;

  @NonNull
  public final ProgressBar profilePlaceholder;

  /**
   * Declared as ShapeableImageView rather than ImageView, so the view at this id must be that
   * class or bind fails with ClassCastException.
   */
  @NonNull
  public final ShapeableImageView serverIconImage;

  @NonNull
  public final ProgressBar serverIconPlaceholder;

  @NonNull
  public final TextView gameNameText;

  @NonNull
  public final TextView serverNameText;

  /**
   * The four indicator views are separate fields. bind requires all four, so removing one from the
   * layout breaks binding for the whole screen.
   */
  @NonNull
  public final ImageView indicatorView1;

  @NonNull
  public final ImageView indicatorView2;

  @NonNull
  public final ImageView indicatorView3;

  @NonNull
  public final ImageView indicatorView4;

  @NonNull
  public final MaterialButton connectButton;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final ImageView connectedIndicator;

  @NonNull
  public final TextView timeView;

  @NonNull
  public final ProgressBar pingIndicator;

  @NonNull
  public final TextView pingText;

  /**
   * connectedDetails is a container inside the root. connectedDetailsText is looked up from the
   * root too, so it is found whether or not it sits inside that container.
   */
  @NonNull
  public final LinearLayout connectedDetails;

  @NonNull
  public final TextView connectedDetailsText;

  @NonNull
  public final ImageView adImage;

  /**
   * Only bind calls this constructor, after checking each view for null. Arguments follow field
   * order, and adjacent parameters of the same type, such as the four indicators, would be swapped
   * silently if reordered.
   */
  private FragmentConnectionBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView profileImage, @NonNull ProgressBar profilePlaceholder, @NonNull ShapeableImageView serverIconImage, @NonNull ProgressBar serverIconPlaceholder, @NonNull TextView gameNameText, @NonNull TextView serverNameText, @NonNull ImageView indicatorView1, @NonNull ImageView indicatorView2, @NonNull ImageView indicatorView3, @NonNull ImageView indicatorView4, @NonNull MaterialButton connectButton, @NonNull TextView statusText, @NonNull ImageView connectedIndicator, @NonNull TextView timeView, @NonNull ProgressBar pingIndicator, @NonNull TextView pingText, @NonNull LinearLayout connectedDetails, @NonNull TextView connectedDetailsText, @NonNull ImageView adImage) {
    this.rootView = rootView;
    this.profileImage = profileImage;
    this.profilePlaceholder = profilePlaceholder;
    this.serverIconImage = serverIconImage;
    this.serverIconPlaceholder = serverIconPlaceholder;
    this.gameNameText = gameNameText;
    this.serverNameText = serverNameText;
    this.indicatorView1 = indicatorView1;
    this.indicatorView2 = indicatorView2;
    this.indicatorView3 = indicatorView3;
    this.indicatorView4 = indicatorView4;
    this.connectButton = connectButton;
    this.statusText = statusText;
    this.connectedIndicator = connectedIndicator;
    this.timeView = timeView;
    this.pingIndicator = pingIndicator;
    this.pingText = pingText;
    this.connectedDetails = connectedDetails;
    this.connectedDetailsText = connectedDetailsText;
    this.adImage = adImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConnectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only for layout parameters. The view is added by hand below when
    // attachToParent is true, and a null parent then throws.
    View root = inflater.inflate(R.layout.fragment_connection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConnectionBinding bind(@NonNull View rootView) {
    // id is updated before each lookup, so a break leaves it at the id that failed. For example, a
    // layout without pingText exits with R.id.pingText after the fifteen earlier lookups succeed.
    int id;
    missingId: {
      id = R.id.profileImage;
      // findChildViewById searches the children of rootView and their descendants, so it returns
      // null when the id is absent from the tree.
      ImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      id = R.id.profilePlaceholder;
      ProgressBar profilePlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (profilePlaceholder == null) {
        break missingId;
      }

      id = R.id.serverIconImage;
      ShapeableImageView serverIconImage = ViewBindings.findChildViewById(rootView, id);
      if (serverIconImage == null) {
        break missingId;
      }

      id = R.id.serverIconPlaceholder;
      ProgressBar serverIconPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (serverIconPlaceholder == null) {
        break missingId;
      }

      id = R.id.gameNameText;
      TextView gameNameText = ViewBindings.findChildViewById(rootView, id);
      if (gameNameText == null) {
        break missingId;
      }

      id = R.id.serverNameText;
      TextView serverNameText = ViewBindings.findChildViewById(rootView, id);
      if (serverNameText == null) {
        break missingId;
      }

      id = R.id.indicatorView1;
      ImageView indicatorView1 = ViewBindings.findChildViewById(rootView, id);
      if (indicatorView1 == null) {
        break missingId;
      }

      id = R.id.indicatorView2;
      ImageView indicatorView2 = ViewBindings.findChildViewById(rootView, id);
      if (indicatorView2 == null) {
        break missingId;
      }

      id = R.id.indicatorView3;
      ImageView indicatorView3 = ViewBindings.findChildViewById(rootView, id);
      if (indicatorView3 == null) {
        break missingId;
      }

      id = R.id.indicatorView4;
      ImageView indicatorView4 = ViewBindings.findChildViewById(rootView, id);
      if (indicatorView4 == null) {
        break missingId;
      }

      id = R.id.connectButton;
      MaterialButton connectButton = ViewBindings.findChildViewById(rootView, id);
      if (connectButton == null) {
        break missingId;
      }

      id = R.id.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.connectedIndicator;
      ImageView connectedIndicator = ViewBindings.findChildViewById(rootView, id);
      if (connectedIndicator == null) {
        break missingId;
      }

      id = R.id.timeView;
      TextView timeView = ViewBindings.findChildViewById(rootView, id);
      if (timeView == null) {
        break missingId;
      }

      id = R.id.pingIndicator;
      ProgressBar pingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pingIndicator == null) {
        break missingId;
      }

      id = R.id.pingText;
      TextView pingText = ViewBindings.findChildViewById(rootView, id);
      if (pingText == null) {
        break missingId;
      }

      id = R.id.connectedDetails;
      LinearLayout connectedDetails = ViewBindings.findChildViewById(rootView, id);
      if (connectedDetails == null) {
        break missingId;
      }

      id = R.id.connectedDetailsText;
      TextView connectedDetailsText = ViewBindings.findChildViewById(rootView, id);
      if (connectedDetailsText == null) {
        break missingId;
      }

      id = R.id.adImage;
      ImageView adImage = ViewBindings.findChildViewById(rootView, id);
      if (adImage == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups returned a view; the cast requires the layout root
      // to be a ConstraintLayout.
      return new FragmentConnectionBinding((ConstraintLayout) rootView, profileImage, profilePlaceholder, serverIconImage, serverIconPlaceholder, gameNameText, serverNameText, indicatorView1, indicatorView2, indicatorView3, indicatorView4, connectButton, statusText, connectedIndicator, timeView, pingIndicator, pingText, connectedDetails, connectedDetailsText, adImage);
    }
    // getResourceName yields the full name, such as com.syvodex.syvodex:id/adImage, which is
    // appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
