/*
 * Wraps the CoordinatorLayout root of activity_validate_email as a ViewBinding: inflate creates
 * the tree, optionally adds it to a parent, and passes it to bind, which checks for null and
 * casts. No child views are looked up, so content is reached through getRoot.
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

public final class ActivityValidateEmailBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  private ActivityValidateEmailBinding(@NonNull CoordinatorLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityValidateEmailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityValidateEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attachToParent alone decides whether addView runs,
    // and with a null parent that call throws.
    View root = inflater.inflate(R.layout.activity_validate_email, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityValidateEmailBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout's root is not a CoordinatorLayout.
    return new ActivityValidateEmailBinding((CoordinatorLayout) rootView);
  }
}
