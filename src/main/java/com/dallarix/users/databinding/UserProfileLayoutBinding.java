/*
 * Wraps the user_profile_layout tree, whose FrameLayout root doubles as counterPanel, and gives
 * typed access to a count TextView and a RelativeLayout panel inside it. Either inflate overload
 * builds the tree and passes its root to bind, which finds both children by id, throws on the
 * first one absent, and otherwise hands all three views to the private constructor.
 */
package com.dallarix.users.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dallarix.users.R;

public final class UserProfileLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView count;

  /**
   * Refers to the root view itself, so it is the same object getRoot returns.
   */
  @NonNull
  public final FrameLayout counterPanel;

  @NonNull
  public final RelativeLayout counterValuePanel;

  private UserProfileLayoutBinding(@NonNull FrameLayout rootView, @NonNull TextView count,
      @NonNull FrameLayout counterPanel, @NonNull RelativeLayout counterValuePanel) {
    this.rootView = rootView;
    this.count = count;
    this.counterPanel = counterPanel;
    this.counterValuePanel = counterValuePanel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserProfileLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserProfileLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is off so the inflater returns the FrameLayout root rather than the parent;
    // addView attaches it when requested.
    View root = inflater.inflate(R.layout.user_profile_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserProfileLayoutBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.count;
      TextView count = rootView.findViewById(id);
      if (count == null) {
        break missingId;
      }

      // A cast of the root rather than a lookup, leaving id at R.id.count; a root of another type
      // throws ClassCastException here.
      FrameLayout counterPanel = (FrameLayout) rootView;

      id = R.id.counter_value_panel;
      RelativeLayout counterValuePanel = rootView.findViewById(id);
      if (counterValuePanel == null) {
        break missingId;
      }

      return new UserProfileLayoutBinding((FrameLayout) rootView, count, counterPanel,
          counterValuePanel);
    }
    // id holds the value set just before the failing lookup, so when only counter_value_panel is
    // absent the message names R.id.counter_value_panel's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
