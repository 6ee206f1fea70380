/*
 * Binds content_country_change: inflate builds the tree, optionally adds it to a parent, and
 * passes it to bind, which looks up seven child views in a fixed order and keeps them with the
 * RelativeLayout root in final fields. The first missing view breaks out of the labelled block and
 * ends in an exception naming its id, so no binding is ever returned with a null field.
 */
package com.dallarix.users.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dallarix.users.R;

public final class ContentCountryChangeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final GridView countriesGridview;

  @NonNull
  public final LinearLayout countriesLayout;

  @NonNull
  public final Button countryChangeButton;

  @NonNull
  public final ImageView info;

  @NonNull
  public final RelativeLayout infoLayout;

  @NonNull
  public final TextView title;

  /**
   * Private, so only bind creates instances, after all seven lookups have returned non-null views.
   */
  private ContentCountryChangeBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout buttonLayout, @NonNull GridView countriesGridview,
      @NonNull LinearLayout countriesLayout, @NonNull Button countryChangeButton,
      @NonNull ImageView info, @NonNull RelativeLayout infoLayout, @NonNull TextView title) {
    this.rootView = rootView;
    this.buttonLayout = buttonLayout;
    this.countriesGridview = countriesGridview;
    this.countriesLayout = countriesLayout;
    this.countryChangeButton = countryChangeButton;
    this.info = info;
    this.infoLayout = infoLayout;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentCountryChangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentCountryChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the root its layout params without attaching it; addView below runs only
    // when attachToParent is true and fails if parent is null.
    View root = inflater.inflate(R.layout.content_country_change, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentCountryChangeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Lookups stop at the first miss, so at most one missing id is reported per call. For example,
    // if countries_gridview is absent, button_layout has already been found, countries_layout and
    // the rest are never searched, and the message names countries_gridview.
    missingId: {
      id = R.id.button_layout;
      LinearLayout buttonLayout = rootView.findViewById(id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.countries_gridview;
      // findViewById searches the root and its descendants and returns a generic type, so a view
      // with this id but a different class throws ClassCastException here instead of the named
      // exception.
      GridView countriesGridview = rootView.findViewById(id);
      if (countriesGridview == null) {
        break missingId;
      }

      id = R.id.countries_layout;
      LinearLayout countriesLayout = rootView.findViewById(id);
      if (countriesLayout == null) {
        break missingId;
      }

      id = R.id.country_change_button;
      Button countryChangeButton = rootView.findViewById(id);
      if (countryChangeButton == null) {
        break missingId;
      }

      id = R.id.info;
      ImageView info = rootView.findViewById(id);
      if (info == null) {
        break missingId;
      }

      id = R.id.info_layout;
      RelativeLayout infoLayout = rootView.findViewById(id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The root is cast with no check; a non-RelativeLayout root throws ClassCastException.
      return new ContentCountryChangeBinding((RelativeLayout) rootView, buttonLayout,
          countriesGridview, countriesLayout, countryChangeButton, info, infoLayout, title);
    }
    // Reached only through a break; id still holds the lookup that returned null, and
    // getResourceName turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
