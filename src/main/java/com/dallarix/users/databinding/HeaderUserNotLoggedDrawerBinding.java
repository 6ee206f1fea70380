/*
 * Binds the header_user_not_logged_drawer layout, holding typed references to its RelativeLayout
 * root, the ImageButton userMoreButton and the ImageView userProfilePic. Callers use either
 * inflate overload, which inflates the layout and hands the root to bind, or call bind directly on
 * a view that is already inflated. bind looks up each child by id and builds the object only when
 * both are found.
 */
package com.dallarix.users.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dallarix.users.R;

public final class HeaderUserNotLoggedDrawerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton userMoreButton;

  @NonNull
  public final ImageView userProfilePic;

  private HeaderUserNotLoggedDrawerBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton userMoreButton, @NonNull ImageView userProfilePic) {
    this.rootView = rootView;
    this.userMoreButton = userMoreButton;
    this.userProfilePic = userProfilePic;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderUserNotLoggedDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderUserNotLoggedDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached, so the parent only supplies layout parameters.
    // Attaching happens separately below, which means attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.header_user_not_logged_drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderUserNotLoggedDrawerBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id and report it.
    int id;
    // Ids are checked in field order, so if both views are absent the error names
    // user_more_button. The RelativeLayout cast happens only after both lookups succeed.
    missingId: {
      id = R.id.user_more_button;
      ImageButton userMoreButton = rootView.findViewById(id);
      if (userMoreButton == null) {
        break missingId;
      }

      id = R.id.user_profile_pic;
      ImageView userProfilePic = rootView.findViewById(id);
      if (userProfilePic == null) {
        break missingId;
      }

      return new HeaderUserNotLoggedDrawerBinding((RelativeLayout) rootView, userMoreButton,
          userProfilePic);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
