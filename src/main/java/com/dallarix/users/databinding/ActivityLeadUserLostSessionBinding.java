/*
 * Wraps the activity_lead_user_lost_session layout with a binding that holds nothing but its
 * CoordinatorLayout root. The inflate overloads inflate the layout and delegate to bind. bind
 * rejects a null view with a NullPointerException and casts the rest, so a layout whose root is
 * not a CoordinatorLayout fails with ClassCastException. No child view is looked up here.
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

public final class ActivityLeadUserLostSessionBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  private ActivityLeadUserLostSessionBinding(@NonNull CoordinatorLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLeadUserLostSessionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLeadUserLostSessionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching and then calling addView yields the same result as attaching
    // during inflation. A call with attachToParent true still needs a non-null parent, or the next
    // step throws.
    View root = inflater.inflate(R.layout.activity_lead_user_lost_session, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLeadUserLostSessionBinding bind(@NonNull View rootView) {
    Objects.requireNonNull(rootView, "rootView");

    return new ActivityLeadUserLostSessionBinding((CoordinatorLayout) rootView);
  }
}
