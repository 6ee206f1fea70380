/*
 * Wraps the lead_actionbar_title layout, exposing a title TextView and an image beside its
 * LinearLayout root. Callers get a holder by inflating, with optional attaching to a parent, or by
 * binding an existing view. bind requires both children and throws, naming the first absent one in
 * the order actionbar_title then company_image.
 */
package com.dallarix.users.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dallarix.users.R;

public final class LeadActionbarTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView actionbarTitle;

  @NonNull
  public final ImageView companyImage;

  private LeadActionbarTitleBinding(@NonNull LinearLayout rootView,
      @NonNull TextView actionbarTitle, @NonNull ImageView companyImage) {
    this.rootView = rootView;
    this.actionbarTitle = actionbarTitle;
    this.companyImage = companyImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LeadActionbarTitleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is created detached and is not sized for any parent;
    // the caller must add getRoot() wherever it is needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LeadActionbarTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so root is this layout's own top view. When
    // attachToParent is true, addView needs a non-null parent.
    View root = inflater.inflate(R.layout.lead_actionbar_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LeadActionbarTitleBinding bind(@NonNull View rootView) {
    int id;
    // If actionbar_title is absent, company_image is never looked up, and the exception names
    // actionbar_title.
    missingId: {
      TextView actionbarTitle = rootView.findViewById(R.id.actionbar_title);
      if (actionbarTitle == null) {
        id = R.id.actionbar_title;
        break missingId;
      }
      ImageView companyImage = rootView.findViewById(R.id.company_image);
      if (companyImage == null) {
        id = R.id.company_image;
        break missingId;
      }
      // The cast to LinearLayout throws ClassCastException for any other root type, after both
      // children have been found.
      return new LeadActionbarTitleBinding((LinearLayout) rootView, actionbarTitle, companyImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
