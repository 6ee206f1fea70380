/*
 * Gives typed access to the item_treatment_category layout, whose LinearLayout root holds a
 * divider, an image, an info LinearLayout, the item RelativeLayout, a more image and two TextViews
 * for number and title. Both inflate overloads go through bind, so every instance comes from the
 * same checks. bind looks up the seven children in declaration order, returns a fully populated
 * holder, or throws naming the first absent view.
 */
package com.dallarix.users.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dallarix.users.R;

public final class ItemTreatmentCategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View categoryDivider;

  @NonNull
  public final ImageView image;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final RelativeLayout itemLayout;

  @NonNull
  public final ImageView more;

  @NonNull
  public final TextView number;

  @NonNull
  public final TextView title;

  private ItemTreatmentCategoryBinding(@NonNull LinearLayout rootView,
      @NonNull View categoryDivider, @NonNull ImageView image, @NonNull LinearLayout infoLayout,
      @NonNull RelativeLayout itemLayout, @NonNull ImageView more, @NonNull TextView number,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.categoryDivider = categoryDivider;
    this.image = image;
    this.infoLayout = infoLayout;
    this.itemLayout = itemLayout;
    this.more = more;
    this.number = number;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTreatmentCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root is created detached and is not
    // sized for any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTreatmentCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag given to the inflater is always false, so the returned view is this layout's
    // root. Any attaching is done by hand on the next line.
    View root = inflater.inflate(R.layout.item_treatment_category, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTreatmentCategoryBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in the order category_divider, image, info_layout, item_layout, more,
    // number, title. If the layout lacks both more and number, for instance, id ends as R.id.more
    // and the constructor is never reached.
    missingId: {
      View categoryDivider = rootView.findViewById(R.id.category_divider);
      if (categoryDivider == null) {
        id = R.id.category_divider;
        break missingId;
      }
      ImageView image = rootView.findViewById(R.id.image);
      if (image == null) {
        id = R.id.image;
        break missingId;
      }
      LinearLayout infoLayout = rootView.findViewById(R.id.info_layout);
      if (infoLayout == null) {
        id = R.id.info_layout;
        break missingId;
      }
      RelativeLayout itemLayout = rootView.findViewById(R.id.item_layout);
      if (itemLayout == null) {
        id = R.id.item_layout;
        break missingId;
      }
      ImageView more = rootView.findViewById(R.id.more);
      if (more == null) {
        id = R.id.more;
        break missingId;
      }
      TextView number = rootView.findViewById(R.id.number);
      if (number == null) {
        id = R.id.number;
        break missingId;
      }
      TextView title = rootView.findViewById(R.id.title);
      if (title == null) {
        id = R.id.title;
        break missingId;
      }
      // The found children are passed straight into the constructor. The root cast assumes the
      // layout's top element is a LinearLayout, and throws ClassCastException if it is not.
      return new ItemTreatmentCategoryBinding((LinearLayout) rootView, categoryDivider, image,
          infoLayout, itemLayout, more, number, title);
    }
    // Control reaches this point only through a break, so id always holds the ID of the view that
    // was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
