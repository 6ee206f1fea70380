/*
 * Binds a registration layout that has nickname, population, progress and form views but no email,
 * password, gender or country fields, exposing them as typed final references. inflate builds the
 * tree and passes its root to bind, which checks seven ids in order and only then builds the
 * holder. The first absent id produces a NullPointerException carrying its resource name, and the
 * root must be a RelativeLayout for the final cast to succeed.
 */
package com.dallarix.users.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dallarix.users.DelayAutoCompleteTextView;
import com.dallarix.users.R;

public final class ContentRegisterFacebookBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText nickname;

  @NonNull
  public final DelayAutoCompleteTextView population;

  @NonNull
  public final ProgressBar populationProgress;

  @NonNull
  public final Button registerButton;

  @NonNull
  public final LinearLayout registerForm;

  @NonNull
  public final ScrollView registerScroll;

  @NonNull
  public final ProgressBar requestProgress;

  /**
   * Private, so the only path to an instance is bind, after all seven views were found.
   */
  private ContentRegisterFacebookBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText nickname, @NonNull DelayAutoCompleteTextView population,
      @NonNull ProgressBar populationProgress, @NonNull Button registerButton,
      @NonNull LinearLayout registerForm, @NonNull ScrollView registerScroll,
      @NonNull ProgressBar requestProgress) {
    this.rootView = rootView;
    this.nickname = nickname;
    this.population = population;
    this.populationProgress = populationProgress;
    this.registerButton = registerButton;
    this.registerForm = registerForm;
    this.registerScroll = registerScroll;
    this.requestProgress = requestProgress;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentRegisterFacebookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentRegisterFacebookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout root rather than parent, while a given
    // parent still supplies LayoutParams for it.
    View root = inflater.inflate(R.layout.content_register_facebook, parent, false);
    if (attachToParent) {
      // Throws a NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentRegisterFacebookBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    // Ids such as nickname and request_progress also appear in the full registration binding, but
    // each lookup searches only below this root, so each binding finds the views inside its own
    // tree.
    missingId: {
      id = R.id.nickname;
      EditText nickname = rootView.findViewById(id);
      if (nickname == null) {
        break missingId;
      }

      id = R.id.population;
      DelayAutoCompleteTextView population = rootView.findViewById(id);
      if (population == null) {
        break missingId;
      }

      id = R.id.population_progress;
      ProgressBar populationProgress = rootView.findViewById(id);
      if (populationProgress == null) {
        break missingId;
      }

      id = R.id.register_button;
      Button registerButton = rootView.findViewById(id);
      if (registerButton == null) {
        break missingId;
      }

      id = R.id.register_form;
      LinearLayout registerForm = rootView.findViewById(id);
      if (registerForm == null) {
        break missingId;
      }

      id = R.id.register_scroll;
      ScrollView registerScroll = rootView.findViewById(id);
      if (registerScroll == null) {
        break missingId;
      }

      id = R.id.request_progress;
      ProgressBar requestProgress = rootView.findViewById(id);
      if (requestProgress == null) {
        break missingId;
      }

      // Reached only if none of the seven checks broke out; a root that is not a RelativeLayout
      // throws ClassCastException here.
      return new ContentRegisterFacebookBinding((RelativeLayout) rootView, nickname, population,
          populationProgress, registerButton, registerForm, registerScroll, requestProgress);
    }
    // id still holds the value assigned just before the failed check, e.g. R.id.register_button
    // when only that button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
