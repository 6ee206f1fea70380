/*
 * Binds a footer layout whose RelativeLayout root doubles as its actions layout and contains a
 * progress bar. bind casts the root before any lookup, then finds request_progress beneath it and
 * builds the holder. An absent progress bar raises a NullPointerException naming its id.
 */
package com.dallarix.users.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dallarix.users.R;

public final class FooterLoadingListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The same object as rootView, so a change made through either field, such as visibility,
   * affects the whole footer.
   */
  @NonNull
  public final RelativeLayout actionsLayout;

  @NonNull
  public final ProgressBar requestProgress;

  private FooterLoadingListBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout actionsLayout, @NonNull ProgressBar requestProgress) {
    this.rootView = rootView;
    this.actionsLayout = actionsLayout;
    this.requestProgress = requestProgress;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FooterLoadingListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FooterLoadingListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.footer_loading_list, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or addView throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FooterLoadingListBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message; the root itself is the actions layout.
    int id;
    missingId: {
      // This cast runs before any id check, so a root that is not a RelativeLayout throws
      // ClassCastException before a missing progress bar could be reported.
      RelativeLayout actionsLayout = (RelativeLayout) rootView;

      id = R.id.request_progress;
      ProgressBar requestProgress = rootView.findViewById(id);
      if (requestProgress == null) {
        break missingId;
      }

      // rootView is cast a second time here, and both casts yield the same reference.
      return new FooterLoadingListBinding((RelativeLayout) rootView, actionsLayout, requestProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
