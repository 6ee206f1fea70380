/*
 * Binds the fragment_no_registration layout, with a LinearLayout root, to twelve typed children: a
 * CheckBox, a Spinner, an ImageButton, two Buttons, two TextViews and five LinearLayouts. inflate
 * creates the tree and passes it to bind. bind looks each child up by id in alphabetical id order
 * and calls the private constructor only when all twelve are present. Any absence ends in a
 * NullPointerException naming the first missing id, and a root of another type ends in a
 * ClassCastException.
 */
package com.dallarix.users.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dallarix.users.R;

public final class FragmentNoRegistrationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox acceptLegalCheckbox;

  @NonNull
  public final LinearLayout countriesLayout;

  @NonNull
  public final Spinner countriesSpinner;

  @NonNull
  public final ImageButton dismissButton;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final TextView headerTitle;

  @NonNull
  public final Button legalAdviceButton;

  @NonNull
  public final LinearLayout legalLayout;

  @NonNull
  public final TextView legalText;

  @NonNull
  public final LinearLayout legalTextLayout;

  @NonNull
  public final Button loginButton;

  /**
   * Found by id below the root; a root that itself carried this id would also match, since
   * findViewById checks the view it is called on first.
   */
  @NonNull
  public final LinearLayout noRegistrationForm;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private FragmentNoRegistrationBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox acceptLegalCheckbox, @NonNull LinearLayout countriesLayout,
      @NonNull Spinner countriesSpinner, @NonNull ImageButton dismissButton,
      @NonNull LinearLayout headerLayout, @NonNull TextView headerTitle,
      @NonNull Button legalAdviceButton, @NonNull LinearLayout legalLayout,
      @NonNull TextView legalText, @NonNull LinearLayout legalTextLayout,
      @NonNull Button loginButton, @NonNull LinearLayout noRegistrationForm) {
    this.rootView = rootView;
    this.acceptLegalCheckbox = acceptLegalCheckbox;
    this.countriesLayout = countriesLayout;
    this.countriesSpinner = countriesSpinner;
    this.dismissButton = dismissButton;
    this.headerLayout = headerLayout;
    this.headerTitle = headerTitle;
    this.legalAdviceButton = legalAdviceButton;
    this.legalLayout = legalLayout;
    this.legalText = legalText;
    this.legalTextLayout = legalTextLayout;
    this.loginButton = loginButton;
    this.noRegistrationForm = noRegistrationForm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The returned root belongs to no container until the caller adds it.
   */
  @NonNull
  public static FragmentNoRegistrationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNoRegistrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than parent, which
    // bind needs in order to cast it to LinearLayout.
    View root = inflater.inflate(R.layout.fragment_no_registration, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNoRegistrationBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookup order decides which id is reported when several are missing; for example, if both
      // header_title and login_button are absent, the message names header_title.
      id = R.id.accept_legal_checkbox;
      CheckBox acceptLegalCheckbox = rootView.findViewById(id);
      if (acceptLegalCheckbox == null) {
        break missingId;
      }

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

      id = R.id.dismiss_button;
      ImageButton dismissButton = rootView.findViewById(id);
      if (dismissButton == null) {
        break missingId;
      }

      id = R.id.header_layout;
      LinearLayout headerLayout = rootView.findViewById(id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.header_title;
      TextView headerTitle = rootView.findViewById(id);
      if (headerTitle == null) {
        break missingId;
      }

      id = R.id.legal_advice_button;
      Button legalAdviceButton = rootView.findViewById(id);
      if (legalAdviceButton == null) {
        break missingId;
      }

      id = R.id.legal_layout;
      LinearLayout legalLayout = rootView.findViewById(id);
      if (legalLayout == null) {
        break missingId;
      }

      id = R.id.legal_text;
      TextView legalText = rootView.findViewById(id);
      if (legalText == null) {
        break missingId;
      }

      id = R.id.legal_text_layout;
      LinearLayout legalTextLayout = rootView.findViewById(id);
      if (legalTextLayout == null) {
        break missingId;
      }

      id = R.id.login_button;
      Button loginButton = rootView.findViewById(id);
      if (loginButton == null) {
        break missingId;
      }

      // Last lookup; if it fails, the eleven views already found are discarded and nothing is
      // bound.
      id = R.id.no_registration_form;
      LinearLayout noRegistrationForm = rootView.findViewById(id);
      if (noRegistrationForm == null) {
        break missingId;
      }

      // The root cast happens only here, after all lookups, so a wrong root type is detected only
      // when every child exists.
      return new FragmentNoRegistrationBinding((LinearLayout) rootView, acceptLegalCheckbox,
          countriesLayout, countriesSpinner, dismissButton, headerLayout, headerTitle,
          legalAdviceButton, legalLayout, legalText, legalTextLayout, loginButton,
          noRegistrationForm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, a missing spinner yields "Missing required view with ID:
    // com.dallarix.users:id/countries_spinner".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
