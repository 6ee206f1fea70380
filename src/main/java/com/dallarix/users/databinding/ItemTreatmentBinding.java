/*
 * Holds typed references to the seven views of the item_treatment layout: a divider, a chevron
 * image, a favorite toggle with its container, a second button container, the item layout and a
 * title. Creation always runs inflate, then an optional addView on the parent, then bind. bind
 * looks up each child by ID in a fixed order and fails on the first one that is absent, so a
 * holder that is returned has every field non-null.
 */
package com.dallarix.users.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dallarix.users.R;

public final class ItemTreatmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View categoryDivider;

  @NonNull
  public final ImageView chevronImage;

  @NonNull
  public final ToggleButton favoriteButton;

  @NonNull
  public final RelativeLayout favoriteButtonView;

  @NonNull
  public final RelativeLayout goTreatmentButtonView;

  @NonNull
  public final RelativeLayout itemLayout;

  @NonNull
  public final TextView title;

  private ItemTreatmentBinding(@NonNull LinearLayout rootView, @NonNull View categoryDivider,
      @NonNull ImageView chevronImage, @NonNull ToggleButton favoriteButton,
      @NonNull RelativeLayout favoriteButtonView, @NonNull RelativeLayout goTreatmentButtonView,
      @NonNull RelativeLayout itemLayout, @NonNull TextView title) {
    this.rootView = rootView;
    this.categoryDivider = categoryDivider;
    this.chevronImage = chevronImage;
    this.favoriteButton = favoriteButton;
    this.favoriteButtonView = favoriteButtonView;
    this.goTreatmentButtonView = goTreatmentButtonView;
    this.itemLayout = itemLayout;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTreatmentBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form never attaches, so the caller is left to add getRoot() to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTreatmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout root, not the parent, which is what
    // bind and the LinearLayout cast need. Attaching happens in the next step, and only when asked
    // for.
    View root = inflater.inflate(R.layout.item_treatment, parent, false);
    // A true flag with a null parent throws NullPointerException from addView, so attaching
    // requires a real parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTreatmentBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup records its ID and leaves the block, skipping the constructor. For
    // example, if category_divider is found but chevron_image is not, id becomes
    // R.id.chevron_image, and the exception names that view even if later views are also absent.
    missingId: {
      View categoryDivider = rootView.findViewById(R.id.category_divider);
      if (categoryDivider == null) {
        id = R.id.category_divider;
        break missingId;
      }
      ImageView chevronImage = rootView.findViewById(R.id.chevron_image);
      if (chevronImage == null) {
        id = R.id.chevron_image;
        break missingId;
      }
      ToggleButton favoriteButton = rootView.findViewById(R.id.favorite_button);
      if (favoriteButton == null) {
        id = R.id.favorite_button;
        break missingId;
      }
      RelativeLayout favoriteButtonView = rootView.findViewById(R.id.favorite_button_view);
      if (favoriteButtonView == null) {
        id = R.id.favorite_button_view;
        break missingId;
      }
      RelativeLayout goTreatmentButtonView = rootView.findViewById(R.id.go_treatment_button_view);
      if (goTreatmentButtonView == null) {
        id = R.id.go_treatment_button_view;
        break missingId;
      }
      RelativeLayout itemLayout = rootView.findViewById(R.id.item_layout);
      if (itemLayout == null) {
        id = R.id.item_layout;
        break missingId;
      }
      TextView title = rootView.findViewById(R.id.title);
      if (title == null) {
        id = R.id.title;
        break missingId;
      }
      // The root must really be a LinearLayout; any other root type throws ClassCastException
      // here, after all seven lookups have passed.
      return new ItemTreatmentBinding((LinearLayout) rootView, categoryDivider, chevronImage,
          favoriteButton, favoriteButtonView, goTreatmentButtonView, itemLayout, title);
    }
    // getResourceName turns the numeric ID into its full resource name, so the message shows a
    // readable name instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
