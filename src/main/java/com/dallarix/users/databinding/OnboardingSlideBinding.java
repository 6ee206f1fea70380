/*
 * Binds the onboarding_slide layout, whose root is a ScrollView holding a slide container, a slide
 * image, a body text and a title. inflate creates the view, adds it to a parent only when asked,
 * and hands it to bind. bind resolves the four children in order and returns a holder only if all
 * are present; otherwise it throws, naming the first absent ID.
 */
package com.dallarix.users.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dallarix.users.R;

public final class OnboardingSlideBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout slideContainer;

  @NonNull
  public final ImageView slideImage;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView title;

  private OnboardingSlideBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout slideContainer, @NonNull ImageView slideImage, @NonNull TextView text,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.slideContainer = slideContainer;
    this.slideImage = slideImage;
    this.text = text;
    this.title = title;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static OnboardingSlideBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attaching, so the ScrollView root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OnboardingSlideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach set to false makes inflate return the ScrollView root rather than the parent. When
    // attachToParent is true, addView needs a non-null parent.
    View root = inflater.inflate(R.layout.onboarding_slide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnboardingSlideBinding bind(@NonNull View rootView) {
    int id;
    // The order is slide_container, slide_image, text, title. For example, a layout with the
    // container and image but no text throws naming text, even if title is also missing.
    missingId: {
      LinearLayout slideContainer = rootView.findViewById(R.id.slide_container);
      if (slideContainer == null) {
        id = R.id.slide_container;
        break missingId;
      }
      ImageView slideImage = rootView.findViewById(R.id.slide_image);
      if (slideImage == null) {
        id = R.id.slide_image;
        break missingId;
      }
      TextView text = rootView.findViewById(R.id.text);
      if (text == null) {
        id = R.id.text;
        break missingId;
      }
      TextView title = rootView.findViewById(R.id.title);
      if (title == null) {
        id = R.id.title;
        break missingId;
      }
      // Unlike most item layouts, this root is cast to ScrollView, so a root of any other type
      // throws ClassCastException here, and getRoot returns that ScrollView.
      return new OnboardingSlideBinding((ScrollView) rootView, slideContainer, slideImage, text,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
