/*
 * Binds the item_main_drawer layout, exposing its RelativeLayout root with two image views, image
 * and selectedRectangle, and a text label. Both inflate overloads inflate the layout unattached,
 * add it to the parent if requested, and call bind. bind resolves image, selected_rectangle and
 * text by id in that order and throws on the first one absent.
 */
package com.dallarix.users.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dallarix.users.R;

public final class ItemMainDrawerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView selectedRectangle;

  @NonNull
  public final TextView text;

  private ItemMainDrawerBinding(@NonNull RelativeLayout rootView, @NonNull ImageView image,
      @NonNull ImageView selectedRectangle, @NonNull TextView text) {
    this.rootView = rootView;
    this.image = image;
    this.selectedRectangle = selectedRectangle;
    this.text = text;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMainDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMainDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from returning the parent, since bind must receive the
    // item's own root. attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.item_main_drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMainDrawerBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id and report it.
    int id;
    // The id image is also used by other item layouts. findViewById searches only this root and
    // its descendants, so the lookup stays within this item.
    missingId: {
      id = R.id.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.selected_rectangle;
      ImageView selectedRectangle = rootView.findViewById(id);
      if (selectedRectangle == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      return new ItemMainDrawerBinding((RelativeLayout) rootView, image, selectedRectangle, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
