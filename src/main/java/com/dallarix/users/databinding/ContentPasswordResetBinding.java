/*
 * Binds the content_password_reset layout, whose root is a LinearLayout, to nine typed view
 * fields. These include a Spinner, an EditText, a Button and a nested RelativeLayout. inflate
 * builds the tree without attaching it, adds it to parent on request, and passes it to bind. bind
 * checks each id in a fixed order and constructs the binding only when all nine are found.
 * Otherwise it throws NullPointerException naming the first absent id.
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
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dallarix.users.R;

public final class ContentPasswordResetBinding implements ViewBinding {
  /**
   * The root given to bind, cast to LinearLayout. getRoot returns it with that type.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * All public fields are non-null, because the constructor runs only after every lookup returned
   * a view.
   */
  @NonNull
  public final LinearLayout countriesLayout;

  @NonNull
  public final Spinner countriesSpinner;

  @NonNull
  public final EditText email;

  @NonNull
  public final LinearLayout emailForm;

  @NonNull
  public final Button recoverButton;

  @NonNull
  public final TextView recoverInfoText;

  @NonNull
  public final RelativeLayout recoverLayout;

  @NonNull
  public final ProgressBar requestProgress;

  @NonNull
  public final LinearLayout userLayout;

  private ContentPasswordResetBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout countriesLayout, @NonNull Spinner countriesSpinner,
      @NonNull EditText email, @NonNull LinearLayout emailForm, @NonNull Button recoverButton,
      @NonNull TextView recoverInfoText, @NonNull RelativeLayout recoverLayout,
      @NonNull ProgressBar requestProgress, @NonNull LinearLayout userLayout) {
    this.rootView = rootView;
    this.countriesLayout = countriesLayout;
    this.countriesSpinner = countriesSpinner;
    this.email = email;
    this.emailForm = emailForm;
    this.recoverButton = recoverButton;
    this.recoverInfoText = recoverInfoText;
    this.recoverLayout = recoverLayout;
    this.requestProgress = requestProgress;
    this.userLayout = userLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same root object on every call. No new view is created.
    return rootView;
  }

  @NonNull
  public static ContentPasswordResetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentPasswordResetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the returned view is the layout root even when parent is
    // given.
    View root = inflater.inflate(R.layout.content_password_reset, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentPasswordResetBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // countries_layout, countries_spinner, email, request_progress and user_layout are also
      // looked up by the login binding. Each binding searches only its own root, so the two
      // layouts never share views.
      id = R.id.countries_layout;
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

      id = R.id.email_form;
      LinearLayout emailForm = rootView.findViewById(id);
      if (emailForm == null) {
        break missingId;
      }

      // Example: if email_form exists but recover_button does not, the block exits here and the
      // message names recover_button. The remaining ids are never checked.
      id = R.id.recover_button;
      Button recoverButton = rootView.findViewById(id);
      if (recoverButton == null) {
        break missingId;
      }

      id = R.id.recover_info_text;
      TextView recoverInfoText = rootView.findViewById(id);
      if (recoverInfoText == null) {
        break missingId;
      }

      id = R.id.recover_layout;
      // A RelativeLayout nested inside the LinearLayout root. A view of another class under this
      // id throws ClassCastException.
      RelativeLayout recoverLayout = rootView.findViewById(id);
      if (recoverLayout == null) {
        break missingId;
      }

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

      // Reached only when all nine lookups succeeded. The cast assumes the layout's root element
      // is a LinearLayout.
      return new ContentPasswordResetBinding((LinearLayout) rootView, countriesLayout,
          countriesSpinner, email, emailForm, recoverButton, recoverInfoText, recoverLayout,
          requestProgress, userLayout);
    }
    // id is the value set just before the failed lookup. getResourceName turns it into a
    // package:id/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
