/*
 * Binds the content_login layout, whose root is a RelativeLayout, to eleven typed view fields.
 * These include a Spinner, two EditText fields, a ScrollView and two Buttons. The one-argument
 * inflate delegates to the three-argument one, which inflates without attaching, adds the root to
 * parent on request, and finishes in bind. bind resolves every id in a fixed order and builds the
 * object only after all succeed. Otherwise it throws NullPointerException naming the first id it
 * could not find.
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
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dallarix.users.R;

public final class ContentLoginBinding implements ViewBinding {
  /**
   * The root view given to bind, cast to RelativeLayout. A root of another class makes bind throw
   * ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Public fields are final and never null. They point into the bound tree and stay valid only as
   * long as that tree is in use.
   */
  @NonNull
  public final LinearLayout countriesLayout;

  @NonNull
  public final Spinner countriesSpinner;

  @NonNull
  public final EditText email;

  @NonNull
  public final LinearLayout emailLoginForm;

  @NonNull
  public final Button emailSignInButton;

  @NonNull
  public final ScrollView loginForm;

  @NonNull
  public final EditText password;

  @NonNull
  public final LinearLayout passwordLayout;

  @NonNull
  public final Button recoverPasswordButton;

  @NonNull
  public final ProgressBar requestProgress;

  @NonNull
  public final LinearLayout userLayout;

  /**
   * Private, so instances come only from bind, once every view has been found.
   */
  private ContentLoginBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout countriesLayout, @NonNull Spinner countriesSpinner,
      @NonNull EditText email, @NonNull LinearLayout emailLoginForm,
      @NonNull Button emailSignInButton, @NonNull ScrollView loginForm, @NonNull EditText password,
      @NonNull LinearLayout passwordLayout, @NonNull Button recoverPasswordButton,
      @NonNull ProgressBar requestProgress, @NonNull LinearLayout userLayout) {
    this.rootView = rootView;
    this.countriesLayout = countriesLayout;
    this.countriesSpinner = countriesSpinner;
    this.email = email;
    this.emailLoginForm = emailLoginForm;
    this.emailSignInButton = emailSignInButton;
    this.loginForm = loginForm;
    this.password = password;
    this.passwordLayout = passwordLayout;
    this.recoverPasswordButton = recoverPasswordButton;
    this.requestProgress = requestProgress;
    this.userLayout = userLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the returned root is not attached anywhere and gets no
    // parent-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the layout's own root rather than
    // parent.
    View root = inflater.inflate(R.layout.content_login, parent, false);
    // When attachToParent is true, parent must not be null, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentLoginBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run top to bottom. Only the first missing id reaches the error message, even if
      // later ones are also absent.
      id = R.id.countries_layout;
      LinearLayout countriesLayout = rootView.findViewById(id);
      if (countriesLayout == null) {
        break missingId;
      }

      // A view found under this id that is not a Spinner fails the assignment with
      // ClassCastException, not with the missing-view error.
      id = R.id.countries_spinner;
      Spinner countriesSpinner = rootView.findViewById(id);
      if (countriesSpinner == null) {
        break missingId;
      }

      // email, password and request_progress are the same R.id constants that other bindings in
      // this package use. The search is limited to rootView and its descendants.
      id = R.id.email;
      EditText email = rootView.findViewById(id);
      if (email == null) {
        break missingId;
      }

      id = R.id.email_login_form;
      LinearLayout emailLoginForm = rootView.findViewById(id);
      if (emailLoginForm == null) {
        break missingId;
      }

      id = R.id.email_sign_in_button;
      Button emailSignInButton = rootView.findViewById(id);
      if (emailSignInButton == null) {
        break missingId;
      }

      id = R.id.login_form;
      ScrollView loginForm = rootView.findViewById(id);
      if (loginForm == null) {
        break missingId;
      }

      id = R.id.password;
      EditText password = rootView.findViewById(id);
      if (password == null) {
        break missingId;
      }

      id = R.id.password_layout;
      LinearLayout passwordLayout = rootView.findViewById(id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = R.id.recover_password_button;
      Button recoverPasswordButton = rootView.findViewById(id);
      if (recoverPasswordButton == null) {
        break missingId;
      }

      // Example: if password_layout is present but recover_password_button is not, the block exits
      // there. The message names recover_password_button, and request_progress is never checked.
      id = R.id.request_progress;
      ProgressBar requestProgress = rootView.findViewById(id);
      if (requestProgress == null) {
        break missingId;
      }

      id = R.id.user_layout;
      LinearLayout userLayout = rootView.findViewById(id);
      if (userLayout == null) {
        break missingId;
      }

      // Reached only after all eleven lookups returned non-null views.
      return new ContentLoginBinding((RelativeLayout) rootView, countriesLayout, countriesSpinner,
          email, emailLoginForm, emailSignInButton, loginForm, password, passwordLayout,
          recoverPasswordButton, requestProgress, userLayout);
    }
    // id is still the value assigned just before the failed lookup. getResourceName turns it into
    // a package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
