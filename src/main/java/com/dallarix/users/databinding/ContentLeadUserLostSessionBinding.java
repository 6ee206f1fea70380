/*
 * Wraps the view tree of the content_lead_user_lost_session layout and exposes its eleven required
 * child views as typed, final fields. Callers either call inflate, or call bind directly on an
 * existing tree. inflate builds the tree, optionally adds it to a parent, and hands the root to
 * bind. bind looks up each id in a fixed order and creates the object only when every lookup
 * succeeds. Otherwise it throws an exception naming the first id it could not find.
 */
package com.dallarix.users.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dallarix.users.R;

public final class ContentLeadUserLostSessionBinding implements ViewBinding {
  /**
   * Holds the view given to bind, cast to RelativeLayout. A root of any other class makes bind
   * throw ClassCastException before this object exists.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Every public view field is non-null, because the only constructor call runs after all eleven
   * lookups have returned a view.
   */
  @NonNull
  public final Button emailNotReceivedButton;

  @NonNull
  public final TextView emailNotReceivedText;

  @NonNull
  public final TextView emailSentText;

  @NonNull
  public final TextView emailText;

  @NonNull
  public final Button guestAccessButton;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final TextView noThanksText;

  @NonNull
  public final ProgressBar requestProgress;

  @NonNull
  public final LinearLayout resendForm;

  @NonNull
  public final LinearLayout resetForm;

  @NonNull
  public final Button resetPasswordButton;

  /**
   * The constructor is private, so bind is the only way to get an instance. It stores references
   * to views inside rootView's tree and keeps no state of its own.
   */
  private ContentLeadUserLostSessionBinding(@NonNull RelativeLayout rootView,
      @NonNull Button emailNotReceivedButton, @NonNull TextView emailNotReceivedText,
      @NonNull TextView emailSentText, @NonNull TextView emailText,
      @NonNull Button guestAccessButton, @NonNull TextView infoText,
      @NonNull TextView noThanksText, @NonNull ProgressBar requestProgress,
      @NonNull LinearLayout resendForm, @NonNull LinearLayout resetForm,
      @NonNull Button resetPasswordButton) {
    this.rootView = rootView;
    this.emailNotReceivedButton = emailNotReceivedButton;
    this.emailNotReceivedText = emailNotReceivedText;
    this.emailSentText = emailSentText;
    this.emailText = emailText;
    this.guestAccessButton = guestAccessButton;
    this.infoText = infoText;
    this.noThanksText = noThanksText;
    this.requestProgress = requestProgress;
    this.resendForm = resendForm;
    this.resetForm = resetForm;
    this.resetPasswordButton = resetPasswordButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentLeadUserLostSessionBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater cannot build layout parameters for the root from a
    // container. The caller must add the returned root to a parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentLeadUserLostSessionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false. A non-null parent is used here only to give the
    // root layout parameters that match that parent.
    View root = inflater.inflate(R.layout.content_lead_user_lost_session, parent, false);
    // Attaching here rather than through the inflater keeps root as the returned view. If
    // attachToParent is true, parent must be non-null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so if a view is missing the exception is thrown with root
    // already added to parent.
    return bind(root);
  }

  @NonNull
  public static ContentLeadUserLostSessionBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Ids are checked in this order, so when several views are absent only the earliest is
      // reported. For example, with both email_sent_text and info_text gone, the error names
      // email_sent_text.
      id = R.id.email_not_received_button;
      // findViewById searches rootView and all its descendants. A view with this id but of another
      // class fails the assignment with ClassCastException instead of taking the missing-view
      // path.
      Button emailNotReceivedButton = rootView.findViewById(id);
      if (emailNotReceivedButton == null) {
        break missingId;
      }

      id = R.id.email_not_received_text;
      TextView emailNotReceivedText = rootView.findViewById(id);
      if (emailNotReceivedText == null) {
        break missingId;
      }

      id = R.id.email_sent_text;
      TextView emailSentText = rootView.findViewById(id);
      if (emailSentText == null) {
        break missingId;
      }

      id = R.id.email_text;
      TextView emailText = rootView.findViewById(id);
      if (emailText == null) {
        break missingId;
      }

      id = R.id.guest_access_button;
      Button guestAccessButton = rootView.findViewById(id);
      if (guestAccessButton == null) {
        break missingId;
      }

      id = R.id.info_text;
      TextView infoText = rootView.findViewById(id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.no_thanks_text;
      TextView noThanksText = rootView.findViewById(id);
      if (noThanksText == null) {
        break missingId;
      }

      id = R.id.request_progress;
      ProgressBar requestProgress = rootView.findViewById(id);
      if (requestProgress == null) {
        break missingId;
      }

      id = R.id.resend_form;
      LinearLayout resendForm = rootView.findViewById(id);
      if (resendForm == null) {
        break missingId;
      }

      id = R.id.reset_form;
      LinearLayout resetForm = rootView.findViewById(id);
      if (resetForm == null) {
        break missingId;
      }

      id = R.id.reset_password_button;
      Button resetPasswordButton = rootView.findViewById(id);
      if (resetPasswordButton == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned non-null. The cast assumes the layout's root
      // element is a RelativeLayout.
      return new ContentLeadUserLostSessionBinding((RelativeLayout) rootView,
          emailNotReceivedButton, emailNotReceivedText, emailSentText, emailText, guestAccessButton,
          infoText, noThanksText, requestProgress, resendForm, resetForm, resetPasswordButton);
    }
    // id still holds the value set just before the failed lookup. getResourceName turns it into a
    // name of the form package:id/entry, for example ending in id/reset_form.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported with the unchecked NullPointerException, so callers are not
    // forced to catch it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
