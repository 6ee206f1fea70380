/*
 * Binds the item_treatment_bookmark layout, exposing a chevron image, a favorite toggle, a main
 * image and a title beside the LinearLayout root. inflate creates the layout and optionally adds
 * it to a parent, and then calls bind. bind checks the children in the order chevron,
 * favorite_button, image, title, and throws for the first one it cannot find.
 */
package com.dallarix.users.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dallarix.users.R;

public final class ItemTreatmentBookmarkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView chevron;

  @NonNull
  public final ToggleButton favoriteButton;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  private ItemTreatmentBookmarkBinding(@NonNull LinearLayout rootView, @NonNull ImageView chevron,
      @NonNull ToggleButton favoriteButton, @NonNull ImageView image, @NonNull TextView title) {
    this.rootView = rootView;
    this.chevron = chevron;
    this.favoriteButton = favoriteButton;
    this.image = image;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTreatmentBookmarkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTreatmentBookmarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching still sizes the root for that parent. It also
    // makes the call return the root itself, which bind then casts.
    View root = inflater.inflate(R.layout.item_treatment_bookmark, parent, false);
    // Setting attachToParent to true needs a non-null parent; with the one-argument inflate this
    // branch is never taken.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTreatmentBookmarkBinding bind(@NonNull View rootView) {
    int id;
    // Only the first missing child is reported. If both image and title are absent, the message
    // names image, because its check runs first.
    missingId: {
      ImageView chevron = rootView.findViewById(R.id.chevron);
      if (chevron == null) {
        id = R.id.chevron;
        break missingId;
      }
      ToggleButton favoriteButton = rootView.findViewById(R.id.favorite_button);
      if (favoriteButton == null) {
        id = R.id.favorite_button;
        break missingId;
      }
      ImageView image = rootView.findViewById(R.id.image);
      if (image == null) {
        id = R.id.image;
        break missingId;
      }
      TextView title = rootView.findViewById(R.id.title);
      if (title == null) {
        id = R.id.title;
        break missingId;
      }
      // A root that is not a LinearLayout fails this cast with ClassCastException, even when all
      // four children were found.
      return new ItemTreatmentBookmarkBinding((LinearLayout) rootView, chevron, favoriteButton,
          image, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
