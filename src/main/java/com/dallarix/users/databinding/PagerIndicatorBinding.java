/*
 * Wraps the pager_indicator layout, exposing the LinearLayout root and a nested LinearLayout
 * container. The inflate overloads create the layout and optionally attach it, then call bind,
 * which requires the container and throws, naming it, when it is absent.
 */
package com.dallarix.users.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dallarix.users.R;

public final class PagerIndicatorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout pagerIndicatorContainer;

  private PagerIndicatorBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout pagerIndicatorContainer) {
    this.rootView = rootView;
    this.pagerIndicatorContainer = pagerIndicatorContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PagerIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PagerIndicatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns this layout's root because attach is false. Attaching is a separate
    // addView on the parent, which must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.pager_indicator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PagerIndicatorBinding bind(@NonNull View rootView) {
    // With one required child, a single null check is enough, with no labelled block.
    LinearLayout pagerIndicatorContainer =
        rootView.findViewById(R.id.pager_indicator_container);
    if (pagerIndicatorContainer == null) {
      String missingId =
          rootView.getResources().getResourceName(R.id.pager_indicator_container);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root is cast to LinearLayout and stored apart from the container, so the two fields
    // refer to different views unless the container ID sits on the root itself.
    return new PagerIndicatorBinding((LinearLayout) rootView, pagerIndicatorContainer);
  }
}
