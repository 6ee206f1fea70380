/*
 * Binds the item_feed_header layout, whose root RelativeLayout is exposed twice: as the root and
 * as leadDetailTitleLayout, which are the same object. The inflate overloads inflate the layout,
 * add it to a parent if asked, and pass it to bind. bind then looks up population, sender_image
 * and user_nickname by id, throwing on the first one that is absent.
 */
package com.dallarix.users.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dallarix.users.R;

public final class ItemFeedHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Always refers to the same view as rootView, because bind assigns the cast root to both.
   */
  @NonNull
  public final RelativeLayout leadDetailTitleLayout;

  @NonNull
  public final TextView population;

  @NonNull
  public final ImageView senderImage;

  @NonNull
  public final TextView userNickname;

  private ItemFeedHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout leadDetailTitleLayout, @NonNull TextView population,
      @NonNull ImageView senderImage, @NonNull TextView userNickname) {
    this.rootView = rootView;
    this.leadDetailTitleLayout = leadDetailTitleLayout;
    this.population = population;
    this.senderImage = senderImage;
    this.userNickname = userNickname;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFeedHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFeedHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_feed_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFeedHeaderBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id and report it.
    int id;
    missingId: {
      // The root itself is this view, so no lookup is done. The cast runs before any id check, so
      // a root of another type throws ClassCastException before any missing view is reported.
      RelativeLayout leadDetailTitleLayout = (RelativeLayout) rootView;

      id = R.id.population;
      TextView population = rootView.findViewById(id);
      if (population == null) {
        break missingId;
      }

      id = R.id.sender_image;
      ImageView senderImage = rootView.findViewById(id);
      if (senderImage == null) {
        break missingId;
      }

      id = R.id.user_nickname;
      TextView userNickname = rootView.findViewById(id);
      if (userNickname == null) {
        break missingId;
      }

      return new ItemFeedHeaderBinding((RelativeLayout) rootView, leadDetailTitleLayout, population,
          senderImage, userNickname);
    }
    // For example, if sender_image is absent, id holds R.id.sender_image at the break and the
    // message gives that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
