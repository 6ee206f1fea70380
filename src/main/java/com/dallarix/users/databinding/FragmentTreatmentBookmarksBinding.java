/*
 * Binds the fragment_treatment_bookmarks layout: a RelativeLayout root holding a RecyclerView and
 * an empty-state group made of a RelativeLayout, an ImageView and a TextView. inflate produces the
 * tree, and bind resolves the four children by id, returning a binding only when none is missing.
 * The binding keeps references only and sets no visibility on any view.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dallarix.users.R;

public final class FragmentTreatmentBookmarksBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView bookmarkedTreatmentsList;

  @NonNull
  public final ImageView emptyStateImage;

  /**
   * This layout and its image and text are all required, so a layout that drops the empty state
   * cannot be bound even if the list exists.
   */
  @NonNull
  public final RelativeLayout emptyStateLayout;

  @NonNull
  public final TextView favouritesEmptyInfo;

  private FragmentTreatmentBookmarksBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView bookmarkedTreatmentsList, @NonNull ImageView emptyStateImage,
      @NonNull RelativeLayout emptyStateLayout, @NonNull TextView favouritesEmptyInfo) {
    this.rootView = rootView;
    this.bookmarkedTreatmentsList = bookmarkedTreatmentsList;
    this.emptyStateImage = emptyStateImage;
    this.emptyStateLayout = emptyStateLayout;
    this.favouritesEmptyInfo = favouritesEmptyInfo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // The same RelativeLayout that bind received, not a copy or a new wrapper.
    return rootView;
  }

  @NonNull
  public static FragmentTreatmentBookmarksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTreatmentBookmarksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching waits for the flag below.
    View root = inflater.inflate(R.layout.fragment_treatment_bookmarks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTreatmentBookmarksBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Checked first, so a missing list is reported ahead of any missing empty-state view.
      id = R.id.bookmarked_treatments_list;
      RecyclerView bookmarkedTreatmentsList = rootView.findViewById(id);
      if (bookmarkedTreatmentsList == null) {
        break missingId;
      }

      id = R.id.empty_state_image;
      ImageView emptyStateImage = rootView.findViewById(id);
      if (emptyStateImage == null) {
        break missingId;
      }

      id = R.id.empty_state_layout;
      RelativeLayout emptyStateLayout = rootView.findViewById(id);
      if (emptyStateLayout == null) {
        break missingId;
      }

      id = R.id.favourites_empty_info;
      TextView favouritesEmptyInfo = rootView.findViewById(id);
      if (favouritesEmptyInfo == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if bind is given a tree rooted in another view
      // type.
      return new FragmentTreatmentBookmarksBinding((RelativeLayout) rootView,
          bookmarkedTreatmentsList, emptyStateImage, emptyStateLayout, favouritesEmptyInfo);
    }
    // For example, a missing empty_state_image reports
    // "com.dallarix.users:id/empty_state_image".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
