/*
 * Binds the item_feed_list layout, which exposes no child views, only its LinearLayout root.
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

public final class ItemFeedListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ItemFeedListBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFeedListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFeedListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred to addView below, so attachToParent true with a null parent fails
    // there.
    View root = inflater.inflate(R.layout.item_feed_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Unlike the bindings with child views, no lookups are done. A null root is rejected with a
   * NullPointerException whose message is just "rootView", and a root that is not a LinearLayout
   * fails the cast with ClassCastException.
   */
  @NonNull
  public static ItemFeedListBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemFeedListBinding((LinearLayout) rootView);
  }
}
