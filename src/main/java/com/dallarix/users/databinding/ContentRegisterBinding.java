/*
 * Binds the registration screen layout to typed, final references for the eighteen child views it
 * needs, so callers can reach them without their own lookups. Either inflate overload builds the
 * view tree from content_register and hands its root to bind. bind looks up each required id under
 * that root in a fixed order and constructs the holder only once all eighteen are found. A missing
 * id ends the lookup with a NullPointerException naming that id, and a root that is not a
 * RelativeLayout fails the final cast. After construction the object holds no other state and just
 * returns the same views.
 */
package com.dallarix.users.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dallarix.users.DelayAutoCompleteTextView;
import com.dallarix.users.R;

/**
 * Every public field is final and non-null once built, because the private constructor is reached
 * only through bind after each lookup has succeeded.
 */
public final class ContentRegisterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout countriesLayout;

  @NonNull
  public final Spinner countriesSpinner;

  @NonNull
  public final EditText email;

  @NonNull
  public final RadioButton female;

  @NonNull
  public final LinearLayout genderLayout;

  @NonNull
  public final RadioGroup genderRadio;

  @NonNull
  public final LinearLayout goLogin;

  @NonNull
  public final Button goLoginButton;

  @NonNull
  public final LinearLayout loginLayout;

  @NonNull
  public final RadioButton male;

  @NonNull
  public final EditText nickname;

  @NonNull
  public final EditText password;

  /**
   * The view under the population id must be a DelayAutoCompleteTextView or a subclass of it, or
   * the assignment in bind fails with a ClassCastException instead of breaking out.
   */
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
   * Stores the views exactly as given, without checks; only bind calls it, and bind has already
   * rejected every null lookup.
   */
  private ContentRegisterBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout countriesLayout, @NonNull Spinner countriesSpinner,
      @NonNull EditText email, @NonNull RadioButton female, @NonNull LinearLayout genderLayout,
      @NonNull RadioGroup genderRadio, @NonNull LinearLayout goLogin, @NonNull Button goLoginButton,
      @NonNull LinearLayout loginLayout, @NonNull RadioButton male, @NonNull EditText nickname,
      @NonNull EditText password, @NonNull DelayAutoCompleteTextView population,
      @NonNull ProgressBar populationProgress, @NonNull Button registerButton,
      @NonNull LinearLayout registerForm, @NonNull ScrollView registerScroll,
      @NonNull ProgressBar requestProgress) {
    this.rootView = rootView;
    this.countriesLayout = countriesLayout;
    this.countriesSpinner = countriesSpinner;
    this.email = email;
    this.female = female;
    this.genderLayout = genderLayout;
    this.genderRadio = genderRadio;
    this.goLogin = goLogin;
    this.goLoginButton = goLoginButton;
    this.loginLayout = loginLayout;
    this.male = male;
    this.nickname = nickname;
    this.password = password;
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
  public static ContentRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have no container to turn them into
    // LayoutParams, and the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed here so the inflater returns the layout's own root rather than the
    // parent, while a given parent still lets the root's layout attributes become LayoutParams;
    // attachment is done by hand below.
    View root = inflater.inflate(R.layout.content_register, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attachment, so a missing id throws only after the root has already been
    // added to parent.
    return bind(root);
  }

  @NonNull
  public static ContentRegisterBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    // Each step assigns id before searching, so when a check breaks out, id still names the view
    // that failed; e.g. if email is absent, countries_layout and countries_spinner were found and
    // id equals R.id.email at the throw.
    missingId: {
      id = R.id.countries_layout;
      // findViewById searches the root and its descendants, and its generic result is cast to the
      // declared type, so a view with this id but of another class throws ClassCastException
      // rather than breaking out.
      LinearLayout countriesLayout = rootView.findViewById(id);
      if (countriesLayout == null) {
        break missingId;
      }

      id = R.id.countries_spinner;
      Spinner countriesSpinner = rootView.findViewById(id);
      if (countriesSpinner == null) {
        break missingId;
      }

      id = R.id.email;
      EditText email = rootView.findViewById(id);
      if (email == null) {
        break missingId;
      }

      id = R.id.female;
      RadioButton female = rootView.findViewById(id);
      if (female == null) {
        break missingId;
      }

      id = R.id.gender_layout;
      LinearLayout genderLayout = rootView.findViewById(id);
      if (genderLayout == null) {
        break missingId;
      }

      id = R.id.gender_radio;
      RadioGroup genderRadio = rootView.findViewById(id);
      if (genderRadio == null) {
        break missingId;
      }

      id = R.id.go_login;
      LinearLayout goLogin = rootView.findViewById(id);
      if (goLogin == null) {
        break missingId;
      }

      id = R.id.go_login_button;
      Button goLoginButton = rootView.findViewById(id);
      if (goLoginButton == null) {
        break missingId;
      }

      id = R.id.login_layout;
      LinearLayout loginLayout = rootView.findViewById(id);
      if (loginLayout == null) {
        break missingId;
      }

      id = R.id.male;
      RadioButton male = rootView.findViewById(id);
      if (male == null) {
        break missingId;
      }

      id = R.id.nickname;
      EditText nickname = rootView.findViewById(id);
      if (nickname == null) {
        break missingId;
      }

      id = R.id.password;
      EditText password = rootView.findViewById(id);
      if (password == null) {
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

      // Reached only when all eighteen lookups succeeded; the RelativeLayout cast comes after
      // them, so a root of another type throws ClassCastException even when every id is present.
      return new ContentRegisterBinding((RelativeLayout) rootView, countriesLayout, countriesSpinner,
          email, female, genderLayout, genderRadio, goLogin, goLoginButton, loginLayout, male,
          nickname, password, population, populationProgress, registerButton, registerForm,
          registerScroll, requestProgress);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
