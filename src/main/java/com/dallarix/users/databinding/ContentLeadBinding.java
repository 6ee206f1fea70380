/*
 * Binds content_lead: inflate builds the tree, optionally adds it to a parent, and hands it to
 * bind, which looks up ten child views in a fixed order and stores them with the RelativeLayout
 * root in final fields. A labelled block carries control: each null result breaks out with id set
 * to the failing lookup, and that id becomes a resource name in the exception. A returned binding
 * therefore has every field non-null.
 */
package com.dallarix.users.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dallarix.users.R;

public final class ContentLeadBinding implements ViewBinding {
  /**
   * The inflated root, returned by getRoot; unlike the other fields it is not found by id but
   * taken from the view passed to bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar answerProgress;

  @NonNull
  public final TextView companyDeleted;

  @NonNull
  public final ListView leadAnswersList;

  @NonNull
  public final TextView leadDeleted;

  @NonNull
  public final TextView leadNoValid;

  @NonNull
  public final RelativeLayout progressLayout;

  @NonNull
  public final ProgressBar requestProgress;

  @NonNull
  public final EditText responseEdit;

  @NonNull
  public final RelativeLayout responseLayout;

  @NonNull
  public final ImageButton sendResponseButton;

  /**
   * Private; instances come only from bind, once all ten lookups have succeeded.
   */
  private ContentLeadBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar answerProgress, @NonNull TextView companyDeleted,
      @NonNull ListView leadAnswersList, @NonNull TextView leadDeleted,
      @NonNull TextView leadNoValid, @NonNull RelativeLayout progressLayout,
      @NonNull ProgressBar requestProgress, @NonNull EditText responseEdit,
      @NonNull RelativeLayout responseLayout, @NonNull ImageButton sendResponseButton) {
    this.rootView = rootView;
    this.answerProgress = answerProgress;
    this.companyDeleted = companyDeleted;
    this.leadAnswersList = leadAnswersList;
    this.leadDeleted = leadDeleted;
    this.leadNoValid = leadNoValid;
    this.progressLayout = progressLayout;
    this.requestProgress = requestProgress;
    this.responseEdit = responseEdit;
    this.responseLayout = responseLayout;
    this.sendResponseButton = sendResponseButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentLeadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentLeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; whether the root is added is left to attachToParent.
    View root = inflater.inflate(R.layout.content_lead, parent, false);
    // A true flag with a null parent throws NullPointerException in addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentLeadBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // The first null result ends the search, so at most one missing id is reported per call. For
    // example, if lead_no_valid is absent, the four lookups before it succeed, id holds
    // R.id.lead_no_valid, and progress_layout and the later views are never searched. A null
    // rootView fails at the first findViewById.
    missingId: {
      id = R.id.answer_progress;
      // findViewById returns a generic view type, so a view with this id but the wrong class
      // throws ClassCastException at this assignment rather than reaching the named exception.
      ProgressBar answerProgress = rootView.findViewById(id);
      if (answerProgress == null) {
        break missingId;
      }

      id = R.id.company_deleted;
      TextView companyDeleted = rootView.findViewById(id);
      if (companyDeleted == null) {
        break missingId;
      }

      id = R.id.lead_answers_list;
      ListView leadAnswersList = rootView.findViewById(id);
      if (leadAnswersList == null) {
        break missingId;
      }

      id = R.id.lead_deleted;
      TextView leadDeleted = rootView.findViewById(id);
      if (leadDeleted == null) {
        break missingId;
      }

      id = R.id.lead_no_valid;
      TextView leadNoValid = rootView.findViewById(id);
      if (leadNoValid == null) {
        break missingId;
      }

      id = R.id.progress_layout;
      RelativeLayout progressLayout = rootView.findViewById(id);
      if (progressLayout == null) {
        break missingId;
      }

      id = R.id.request_progress;
      // Looked up under its own id within this layout; the same id name appears in other layouts,
      // but each lookup only searches this root's tree.
      ProgressBar requestProgress = rootView.findViewById(id);
      if (requestProgress == null) {
        break missingId;
      }

      id = R.id.response_edit;
      EditText responseEdit = rootView.findViewById(id);
      if (responseEdit == null) {
        break missingId;
      }

      id = R.id.response_layout;
      RelativeLayout responseLayout = rootView.findViewById(id);
      if (responseLayout == null) {
        break missingId;
      }

      id = R.id.send_response_button;
      ImageButton sendResponseButton = rootView.findViewById(id);
      if (sendResponseButton == null) {
        break missingId;
      }

      // The root cast is unchecked and throws ClassCastException if the layout's root is not a
      // RelativeLayout.
      return new ContentLeadBinding((RelativeLayout) rootView, answerProgress, companyDeleted,
          leadAnswersList, leadDeleted, leadNoValid, progressLayout, requestProgress, responseEdit,
          responseLayout, sendResponseButton);
    }
    // Reached only after a break; getResourceName turns the failing numeric id into its
    // package:type/entry name so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
