/*
 * Wraps the inflated activity_lead layout and exposes only its CoordinatorLayout root. Both
 * inflate overloads end in bind, which checks the view for null and casts it without looking up
 * any child views. A null view therefore gives a NullPointerException, and a root of another type
 * gives a ClassCastException.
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

import java.util.Objects;

public final class ActivityLeadBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  private ActivityLeadBinding(@NonNull CoordinatorLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLeadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only supplies layout params at this step. The view is attached below
    // only when attachToParent is true, and a null parent in that case makes addView throw.
    View root = inflater.inflate(R.layout.activity_lead, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLeadBinding bind(@NonNull View rootView) {
    Objects.requireNonNull(rootView, "rootView");

    return new ActivityLeadBinding((CoordinatorLayout) rootView);
  }
}
