/*
 * Wraps the inflated activity_country_change layout, whose root must be a CoordinatorLayout, and
 * exposes only that root. Both inflate overloads inflate the layout and pass the result to bind,
 * which checks for null and casts. No child views are looked up, so binding fails only on a null
 * root (NullPointerException) or a root of another type (ClassCastException).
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

public final class ActivityCountryChangeBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  private ActivityCountryChangeBinding(@NonNull CoordinatorLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCountryChangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCountryChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToParent false, so parent only supplies layout params
    // here. The view is added by hand below, which adds it once; with attachToParent true and a
    // null parent, that addView call throws.
    View root = inflater.inflate(R.layout.activity_country_change, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCountryChangeBinding bind(@NonNull View rootView) {
    Objects.requireNonNull(rootView, "rootView");

    return new ActivityCountryChangeBinding((CoordinatorLayout) rootView);
  }
}
