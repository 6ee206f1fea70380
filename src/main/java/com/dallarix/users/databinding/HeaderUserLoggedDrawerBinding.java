/*
 * Binds the logged-in user header of the drawer: profile and featured images, name, info and
 * creation-date texts, a more button and three tappable layouts, under a LinearLayout root.
 * inflate creates the tree and passes the root to bind. bind looks up nine children in
 * alphabetical order and stops at the first missing one, then throws with that id's resource name.
 * A returned binding always has every field set.
 */
package com.dallarix.users.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dallarix.users.R;

public final class HeaderUserLoggedDrawerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView creationDate;

  @NonNull
  public final TextView info;

  @NonNull
  public final ImageView outstandingUserImage;

  @NonNull
  public final TextView publicName;

  @NonNull
  public final ImageButton userMoreButton;

  @NonNull
  public final LinearLayout userMyDataLayout;

  @NonNull
  public final LinearLayout userNotificationsLayout;

  @NonNull
  public final ImageView userProfilePic;

  @NonNull
  public final LinearLayout userWallLayout;

  private HeaderUserLoggedDrawerBinding(@NonNull LinearLayout rootView,
      @NonNull TextView creationDate, @NonNull TextView info,
      @NonNull ImageView outstandingUserImage, @NonNull TextView publicName,
      @NonNull ImageButton userMoreButton, @NonNull LinearLayout userMyDataLayout,
      @NonNull LinearLayout userNotificationsLayout, @NonNull ImageView userProfilePic,
      @NonNull LinearLayout userWallLayout) {
    this.rootView = rootView;
    this.creationDate = creationDate;
    this.info = info;
    this.outstandingUserImage = outstandingUserImage;
    this.publicName = publicName;
    this.userMoreButton = userMoreButton;
    this.userMyDataLayout = userMyDataLayout;
    this.userNotificationsLayout = userNotificationsLayout;
    this.userProfilePic = userProfilePic;
    this.userWallLayout = userWallLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderUserLoggedDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root gets no container layout parameters and stays detached
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderUserLoggedDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflater return the layout root, which bind needs. When
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.header_user_logged_drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderUserLoggedDrawerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id is reassigned before every lookup so that, after a break, it holds the id that failed.
      // The order of the lookups sets which id is reported when several are missing.
      id = R.id.creation_date;
      TextView creationDate = rootView.findViewById(id);
      if (creationDate == null) {
        break missingId;
      }

      id = R.id.info;
      TextView info = rootView.findViewById(id);
      if (info == null) {
        break missingId;
      }

      id = R.id.outstanding_user_image;
      ImageView outstandingUserImage = rootView.findViewById(id);
      if (outstandingUserImage == null) {
        break missingId;
      }

      id = R.id.public_name;
      TextView publicName = rootView.findViewById(id);
      if (publicName == null) {
        break missingId;
      }

      id = R.id.user_more_button;
      // The view at this id must be an ImageButton. findViewById's result is cast on assignment,
      // so an ImageButton declared in the layout as a plain ImageView would throw
      // ClassCastException.
      ImageButton userMoreButton = rootView.findViewById(id);
      if (userMoreButton == null) {
        break missingId;
      }

      id = R.id.user_my_data_layout;
      LinearLayout userMyDataLayout = rootView.findViewById(id);
      if (userMyDataLayout == null) {
        break missingId;
      }

      id = R.id.user_notifications_layout;
      LinearLayout userNotificationsLayout = rootView.findViewById(id);
      if (userNotificationsLayout == null) {
        break missingId;
      }

      id = R.id.user_profile_pic;
      ImageView userProfilePic = rootView.findViewById(id);
      if (userProfilePic == null) {
        break missingId;
      }

      id = R.id.user_wall_layout;
      LinearLayout userWallLayout = rootView.findViewById(id);
      if (userWallLayout == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed. The root is cast to LinearLayout here, so a
      // root of another class fails only at this point.
      return new HeaderUserLoggedDrawerBinding((LinearLayout) rootView, creationDate, info,
          outstandingUserImage, publicName, userMoreButton, userMyDataLayout,
          userNotificationsLayout, userProfilePic, userWallLayout);
    }
    // Runs only after a break, so it never resolves a view that was found.
    String missingId = rootView.getResources().getResourceName(id);
    // For example, a missing info view yields "Missing required view with ID:
    // com.dallarix.users:id/info".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
