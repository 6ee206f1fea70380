/*
 * Binds a footer layout with a LinearLayout root and one TextView, app_version, and exposes both
 * as final fields. inflate builds the tree and passes the root to bind, which looks up the text
 * view and throws a NullPointerException with the id's resource name if it is absent.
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

public final class FooterUserDrawerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * bind only finds this view and sets no text, so whatever the layout declares shows until a
   * caller changes it.
   */
  @NonNull
  public final TextView appVersion;

  private FooterUserDrawerBinding(@NonNull LinearLayout rootView, @NonNull TextView appVersion) {
    this.rootView = rootView;
    this.appVersion = appVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FooterUserDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FooterUserDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.footer_user_drawer, parent, false);
    if (attachToParent) {
      // The view is inflated with attachToParent false so that the layout root, not parent,
      // reaches bind; a null parent here throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FooterUserDrawerBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.app_version;
      TextView appVersion = rootView.findViewById(id);
      if (appVersion == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only once the text view has been found.
      return new FooterUserDrawerBinding((LinearLayout) rootView, appVersion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
