/*
 * Wraps a layout whose root view is itself the user ListView, so the binding holds one view under
 * two fields. Both inflate overloads inflate the layout and hand its root to bind, which only
 * checks for null and casts.
 */
package com.dallarix.users.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dallarix.users.R;

import java.util.Objects;

public final class FragmentUserDrawerBinding implements ViewBinding {
  @NonNull
  private final ListView rootView;

  @NonNull
  public final ListView userListview;

  private FragmentUserDrawerBinding(@NonNull ListView rootView, @NonNull ListView userListview) {
    this.rootView = rootView;
    this.userListview = userListview;
  }

  @Override
  @NonNull
  public ListView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_user_drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserDrawerBinding bind(@NonNull View rootView) {
      Objects.requireNonNull(rootView, "rootView");

      // No lookup by id happens here because the list is the root. A root that is not a ListView
      // therefore fails with a ClassCastException, not the missing-view error the other bindings
      // throw.
      ListView userListview = (ListView) rootView;

      return new FragmentUserDrawerBinding((ListView) rootView, userListview);
  }
}
