/*
 * Binds a layout whose LinearLayout root contains one LinearLayout with the access_fb_button id.
 * inflate builds the tree from its layout resource, and bind looks up that single child, throwing
 * a NullPointerException naming the id when it is missing.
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

public final class FacebookButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as LinearLayout, so the view under this id must be one, or bind's assignment throws
   * ClassCastException.
   */
  @NonNull
  public final LinearLayout accessFbButton;

  private FacebookButtonBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout accessFbButton) {
    this.rootView = rootView;
    this.accessFbButton = accessFbButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FacebookButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FacebookButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.facebook_button, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true, or addView throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FacebookButtonBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.access_fb_button;
      LinearLayout accessFbButton = rootView.findViewById(id);
      if (accessFbButton == null) {
        break missingId;
      }

      // Reached only when the child exists; the root is then cast to LinearLayout, which fails for
      // any other root type.
      return new FacebookButtonBinding((LinearLayout) rootView, accessFbButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
