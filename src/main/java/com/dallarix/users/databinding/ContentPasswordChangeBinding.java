/*
 * Binds the content_password_change layout, whose root is a LinearLayout, to nine typed view
 * fields. These include two EditText fields, a Button and a nested RelativeLayout. inflate creates
 * the tree without attaching it, adds it to parent on request, and calls bind. bind checks each id
 * in a fixed order and returns a new binding only when all nine are found. Otherwise it throws
 * NullPointerException naming the first id that is absent.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dallarix.users.R;

public final class ContentPasswordChangeBinding implements ViewBinding {
  /**
   * Unlike the login and leads bindings, this root is a LinearLayout, and getRoot returns that
   * type.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public field is non-null, because the constructor is reached only after all nine lookups
   * succeed.
   */
  @NonNull
  public final EditText confirmPassword;

  @NonNull
  public final LinearLayout confirmPasswordLayout;

  @NonNull
  public final EditText password;

  @NonNull
  public final Button passwordChangeButton;

  @NonNull
  public final LinearLayout passwordForm;

  @NonNull
  public final TextView passwordInfoText;

  @NonNull
  public final LinearLayout passwordLayout;

  /**
   * A RelativeLayout nested inside the LinearLayout root. A view with this id of another class
   * fails the lookup with ClassCastException.
   */
  @NonNull
  public final RelativeLayout recoverLayout;

  @NonNull
  public final ProgressBar requestProgress;

  /**
   * Private, so bind is the only source of instances. The fields reference views inside rootView's
   * own tree.
   */
  private ContentPasswordChangeBinding(@NonNull LinearLayout rootView,
      @NonNull EditText confirmPassword, @NonNull LinearLayout confirmPasswordLayout,
      @NonNull EditText password, @NonNull Button passwordChangeButton,
      @NonNull LinearLayout passwordForm, @NonNull TextView passwordInfoText,
      @NonNull LinearLayout passwordLayout, @NonNull RelativeLayout recoverLayout,
      @NonNull ProgressBar requestProgress) {
    this.rootView = rootView;
    this.confirmPassword = confirmPassword;
    this.confirmPasswordLayout = confirmPasswordLayout;
    this.password = password;
    this.passwordChangeButton = passwordChangeButton;
    this.passwordForm = passwordForm;
    this.passwordInfoText = passwordInfoText;
    this.passwordLayout = passwordLayout;
    this.recoverLayout = recoverLayout;
    this.requestProgress = requestProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentPasswordChangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentPasswordChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching. parent, when given, only supplies layout parameters for the
    // root.
    View root = inflater.inflate(R.layout.content_password_change, parent, false);
    // parent must be non-null when attachToParent is true, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentPasswordChangeBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in this order. If confirm_password and password are both missing, the error
      // names confirm_password because it is checked first.
      id = R.id.confirm_password;
      EditText confirmPassword = rootView.findViewById(id);
      if (confirmPassword == null) {
        break missingId;
      }

      id = R.id.confirm_password_layout;
      LinearLayout confirmPasswordLayout = rootView.findViewById(id);
      if (confirmPasswordLayout == null) {
        break missingId;
      }

      // password and request_progress are the same R.id constants that other bindings in this
      // package use. The search is limited to rootView and its descendants.
      id = R.id.password;
      EditText password = rootView.findViewById(id);
      if (password == null) {
        break missingId;
      }

      id = R.id.password_change_button;
      Button passwordChangeButton = rootView.findViewById(id);
      if (passwordChangeButton == null) {
        break missingId;
      }

      id = R.id.password_form;
      LinearLayout passwordForm = rootView.findViewById(id);
      if (passwordForm == null) {
        break missingId;
      }

      id = R.id.password_info_text;
      TextView passwordInfoText = rootView.findViewById(id);
      if (passwordInfoText == null) {
        break missingId;
      }

      id = R.id.password_layout;
      LinearLayout passwordLayout = rootView.findViewById(id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = R.id.recover_layout;
      RelativeLayout recoverLayout = rootView.findViewById(id);
      if (recoverLayout == null) {
        break missingId;
      }

      id = R.id.request_progress;
      ProgressBar requestProgress = rootView.findViewById(id);
      if (requestProgress == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a LinearLayout. A RelativeLayout root here
      // would throw ClassCastException.
      return new ContentPasswordChangeBinding((LinearLayout) rootView, confirmPassword,
          confirmPasswordLayout, password, passwordChangeButton, passwordForm, passwordInfoText,
          passwordLayout, recoverLayout, requestProgress);
    }
    // id holds the id whose lookup just returned null. getResourceName turns it into a
    // package:id/entry name, for example ending in id/recover_layout.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so nothing forces callers to catch a missing-view error.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
