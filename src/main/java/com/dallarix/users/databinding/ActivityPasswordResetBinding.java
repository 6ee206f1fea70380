/*
 * Wraps the activity_password_reset layout's CoordinatorLayout root as a ViewBinding: inflate
 * creates the tree and hands it to bind, which rejects null and casts. No child views are bound,
 * so getRoot is the only way into the content.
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

public final class ActivityPasswordResetBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  private ActivityPasswordResetBinding(@NonNull CoordinatorLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPasswordResetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPasswordResetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and then calling addView lets the caller's flag decide
    // attachment while the parent still supplies layout params. A true flag with a null parent
    // fails in addView.
    View root = inflater.inflate(R.layout.activity_password_reset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPasswordResetBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast fails with ClassCastException if the root is any other view type.
    return new ActivityPasswordResetBinding((CoordinatorLayout) rootView);
  }
}
