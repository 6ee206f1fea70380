/*
 * Holds the CoordinatorLayout root of activity_register_facebook as a ViewBinding: inflate builds
 * the tree, optionally adds it to a parent, and hands it to bind, which only checks for null and
 * casts. No child views are bound, so callers go through getRoot.
 */
package com.dallarix.users.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.dallarix.users.R;

public final class ActivityRegisterFacebookBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  private ActivityRegisterFacebookBinding(@NonNull CoordinatorLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterFacebookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterFacebookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed so the parent is used only for layout params; attachToParent then decides
    // whether addView runs. A true flag with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_register_facebook, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterFacebookBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout's root is not a CoordinatorLayout.
    return new ActivityRegisterFacebookBinding((CoordinatorLayout) rootView);
  }
}
