/*
 * Wraps the item_population_list layout so callers reach its root LinearLayout and its one
 * required TextView through typed fields instead of repeated lookups. Callers either inflate a new
 * copy, optionally adding it to a parent, or bind a view that is already inflated. Both paths end
 * in bind, which checks that the child exists before building the holder.
 */
package com.dallarix.users.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dallarix.users.R;

public final class ItemPopulationListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView name;

  private ItemPopulationListBinding(@NonNull LinearLayout rootView, @NonNull TextView name) {
    this.rootView = rootView;
    this.name = name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPopulationListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPopulationListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater build layout params that suit it, while false keeps the
    // return value the inflated root rather than the parent, so bind receives the layout itself.
    // When attachToParent is true the parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.item_population_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPopulationListBinding bind(@NonNull View rootView) {
    // With a single required child no labelled block is needed: a missing name view throws at
    // once, naming the resource that could not be found.
    TextView name = rootView.findViewById(R.id.name);
    if (name == null) {
      String missingId =
          rootView.getResources().getResourceName(R.id.name);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new ItemPopulationListBinding((LinearLayout) rootView, name);
  }
}
