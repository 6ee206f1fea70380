/*
 * Holds typed references to the five required views of the content_leads layout, whose root is a
 * RelativeLayout. inflate creates the tree, optionally adds it to a parent, and then passes it to
 * bind. bind looks up image, inbox_swipe_refresh_layout, leads_list, no_results and
 * request_progress in that order. It either returns a new binding or throws, naming the first id
 * it could not find.
 */
package com.dallarix.users.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.dallarix.users.R;

public final class ContentLeadsBinding implements ViewBinding {
  /**
   * The root passed to bind, cast to RelativeLayout. getRoot returns it with that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * All five public fields are non-null, because the constructor runs only after every lookup has
   * succeeded.
   */
  @NonNull
  public final ImageView image;

  @NonNull
  public final SwipeRefreshLayout inboxSwipeRefreshLayout;

  @NonNull
  public final ListView leadsList;

  @NonNull
  public final LinearLayout noResults;

  @NonNull
  public final ProgressBar requestProgress;

  private ContentLeadsBinding(@NonNull RelativeLayout rootView, @NonNull ImageView image,
      @NonNull SwipeRefreshLayout inboxSwipeRefreshLayout, @NonNull ListView leadsList,
      @NonNull LinearLayout noResults, @NonNull ProgressBar requestProgress) {
    this.rootView = rootView;
    this.image = image;
    this.inboxSwipeRefreshLayout = inboxSwipeRefreshLayout;
    this.leadsList = leadsList;
    this.noResults = noResults;
    this.requestProgress = requestProgress;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentLeadsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentLeadsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching. A non-null parent only supplies matching layout parameters for
    // the root.
    View root = inflater.inflate(R.layout.content_leads, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentLeadsBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.inbox_swipe_refresh_layout;
      // The layout must declare a SwipeRefreshLayout, or a subclass of it, under this id. A view
      // of another class fails the assignment with ClassCastException.
      SwipeRefreshLayout inboxSwipeRefreshLayout = rootView.findViewById(id);
      if (inboxSwipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.leads_list;
      ListView leadsList = rootView.findViewById(id);
      if (leadsList == null) {
        break missingId;
      }

      id = R.id.no_results;
      LinearLayout noResults = rootView.findViewById(id);
      if (noResults == null) {
        break missingId;
      }

      // request_progress is the same R.id constant that other bindings in this package look up.
      // The search stays inside rootView, so only this layout's instance is found.
      id = R.id.request_progress;
      ProgressBar requestProgress = rootView.findViewById(id);
      if (requestProgress == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a RelativeLayout.
      return new ContentLeadsBinding((RelativeLayout) rootView, image, inboxSwipeRefreshLayout,
          leadsList, noResults, requestProgress);
    }
    // Example: a tree holding image, the swipe layout and the list but no no_results leaves id
    // equal to R.id.no_results. The message then ends with id/no_results.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
