/*
 * Wraps the register_legal_advice layout so callers reach its checkbox, texts, buttons and inner
 * layouts through typed final fields instead of repeated lookups. Either inflate overload builds
 * the view tree and hands its root to bind, which finds each child by id, stops at the first
 * absent one with an exception, and otherwise passes all of them to the private constructor. The
 * object holds no other state, and getRoot returns the same LinearLayout that registerForm refers
 * to.
 */
package com.dallarix.users.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dallarix.users.R;

public final class RegisterLegalAdviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final TextView dataAdvice;

  @NonNull
  public final Button legalButton;

  @NonNull
  public final LinearLayout legalLayout;

  @NonNull
  public final TextView legalText;

  @NonNull
  public final Button privacyButton;

  @NonNull
  public final LinearLayout privacyLayout;

  @NonNull
  public final TextView privacyText;

  /**
   * Not a child found by id but the root itself, so this is the same object as rootView.
   */
  @NonNull
  public final LinearLayout registerForm;

  private RegisterLegalAdviceBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkbox,
      @NonNull TextView dataAdvice, @NonNull Button legalButton, @NonNull LinearLayout legalLayout,
      @NonNull TextView legalText, @NonNull Button privacyButton,
      @NonNull LinearLayout privacyLayout, @NonNull TextView privacyText,
      @NonNull LinearLayout registerForm) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.dataAdvice = dataAdvice;
    this.legalButton = legalButton;
    this.legalLayout = legalLayout;
    this.legalText = legalText;
    this.privacyButton = privacyButton;
    this.privacyLayout = privacyLayout;
    this.privacyText = privacyText;
    this.registerForm = registerForm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RegisterLegalAdviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout parameters from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegisterLegalAdviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachment off makes the inflater return the layout's own root rather than
    // the parent, so bind always receives the LinearLayout; attaching is done afterwards by
    // addView when asked.
    View root = inflater.inflate(R.layout.register_legal_advice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegisterLegalAdviceBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      // Lookups run in this fixed order and stop at the first null, so views after a failed one
      // are never searched.
      id = R.id.checkbox;
      CheckBox checkbox = rootView.findViewById(id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.data_advice;
      TextView dataAdvice = rootView.findViewById(id);
      if (dataAdvice == null) {
        break missingId;
      }

      id = R.id.legal_button;
      Button legalButton = rootView.findViewById(id);
      if (legalButton == null) {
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

      id = R.id.privacy_button;
      Button privacyButton = rootView.findViewById(id);
      if (privacyButton == null) {
        break missingId;
      }

      id = R.id.privacy_layout;
      LinearLayout privacyLayout = rootView.findViewById(id);
      if (privacyLayout == null) {
        break missingId;
      }

      id = R.id.privacy_text;
      TextView privacyText = rootView.findViewById(id);
      if (privacyText == null) {
        break missingId;
      }

      // Cast, not looked up, so there is no null check; a root that is not a LinearLayout throws
      // ClassCastException here instead of the missing-view error.
      LinearLayout registerForm = (LinearLayout) rootView;

      return new RegisterLegalAdviceBinding((LinearLayout) rootView, checkbox, dataAdvice,
          legalButton, legalLayout, legalText, privacyButton, privacyLayout, privacyText,
          registerForm);
    }
    // id still holds the last value set, so the message names the first absent view; if checkbox
    // is found but data_advice is not, it ends with the resource name of R.id.data_advice.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
