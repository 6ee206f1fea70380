/*
 * Binds the item_lead_answer layout: a LinearLayout root holding a LinearLayout container for
 * attachments and a message TextView. Inflation goes through either inflate overload into bind.
 * bind resolves answer_attachments and then lead_answer_message, so when both are missing the
 * error names answer_attachments.
 */
package com.dallarix.users.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dallarix.users.R;

public final class ItemLeadAnswerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested LinearLayout rather than a leaf view. The binding gives access to the container only,
   * and any views later placed in it are not bound here.
   */
  @NonNull
  public final LinearLayout answerAttachments;

  @NonNull
  public final TextView leadAnswerMessage;

  private ItemLeadAnswerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout answerAttachments, @NonNull TextView leadAnswerMessage) {
    this.rootView = rootView;
    this.answerAttachments = answerAttachments;
    this.leadAnswerMessage = leadAnswerMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLeadAnswerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLeadAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView after inflation, so the parent is needed only for layout
    // parameters. If attachToParent is true, the parent must be non-null.
    View root = inflater.inflate(R.layout.item_lead_answer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLeadAnswerBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id and report it.
    int id;
    missingId: {
      id = R.id.answer_attachments;
      LinearLayout answerAttachments = rootView.findViewById(id);
      if (answerAttachments == null) {
        break missingId;
      }

      id = R.id.lead_answer_message;
      TextView leadAnswerMessage = rootView.findViewById(id);
      if (leadAnswerMessage == null) {
        break missingId;
      }

      return new ItemLeadAnswerBinding((LinearLayout) rootView, answerAttachments,
          leadAnswerMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
