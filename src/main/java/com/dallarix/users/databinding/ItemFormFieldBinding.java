/*
 * Binds the item_form_field layout, exposing its LinearLayout root and two TextViews, field and
 * value. Either inflate overload inflates the layout, adds it to a parent only when asked, and
 * hands the root to bind. bind resolves both text views by id before constructing the binding.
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

public final class ItemFormFieldBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView field;

  @NonNull
  public final TextView value;

  private ItemFormFieldBinding(@NonNull LinearLayout rootView, @NonNull TextView field,
      @NonNull TextView value) {
    this.rootView = rootView;
    this.field = field;
    this.value = value;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFormFieldBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFormFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attach false so that the returned view is the item root, which
    // bind needs, rather than the parent.
    View root = inflater.inflate(R.layout.item_form_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFormFieldBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id and report it.
    int id;
    // Each view found is kept in a local. A null lookup breaks out with id still set to the
    // failing id, so the error below names it.
    missingId: {
      id = R.id.field;
      TextView field = rootView.findViewById(id);
      if (field == null) {
        break missingId;
      }

      id = R.id.value;
      TextView value = rootView.findViewById(id);
      if (value == null) {
        break missingId;
      }

      return new ItemFormFieldBinding((LinearLayout) rootView, field, value);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
