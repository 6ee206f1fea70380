/*
 * Binds the email validation layout, whose root is a LinearLayout, to its check layout, info text,
 * ok button, recover layout and progress bar. inflate builds the tree and passes its root to bind,
 * which looks up the five ids in order. bind constructs the holder only when all five are present
 * and otherwise throws a NullPointerException naming the first missing id.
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

public final class ContentValidateEmailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout checkLayout;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final Button okButton;

  /**
   * Declared as a RelativeLayout, so the view under this id must be a RelativeLayout or a subclass
   * for the assignment in bind to succeed.
   */
  @NonNull
  public final RelativeLayout recoverLayout;

  @NonNull
  public final ProgressBar requestProgress;

  private ContentValidateEmailBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout checkLayout, @NonNull TextView infoText, @NonNull Button okButton,
      @NonNull RelativeLayout recoverLayout, @NonNull ProgressBar requestProgress) {
    this.rootView = rootView;
    this.checkLayout = checkLayout;
    this.infoText = infoText;
    this.okButton = okButton;
    this.recoverLayout = recoverLayout;
    this.requestProgress = requestProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentValidateEmailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentValidateEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_validate_email, parent, false);
    // Needs a non-null parent when attachToParent is true; the view is attached before bind runs,
    // so a failed bind leaves it in parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentValidateEmailBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.check_layout;
      LinearLayout checkLayout = rootView.findViewById(id);
      if (checkLayout == null) {
        break missingId;
      }

      id = R.id.info_text;
      TextView infoText = rootView.findViewById(id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.ok_button;
      Button okButton = rootView.findViewById(id);
      if (okButton == null) {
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

      // The LinearLayout cast runs only after all five lookups pass; a root of another type throws
      // ClassCastException.
      return new ContentValidateEmailBinding((LinearLayout) rootView, checkLayout, infoText,
          okButton, recoverLayout, requestProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
