/*
 * Holds typed references to the thirteen child views of the activity_debug_setup layout and to its
 * LinearLayout root. inflate builds the view tree and hands it to bind, which looks up each id
 * with findViewById in a fixed order. The first lookup that returns null ends the search, and bind
 * throws a NullPointerException naming that id's resource name. So either every field is filled or
 * no binding object is made at all. All fields are final and set once in the private constructor.
 */
package com.dallarix.users.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dallarix.users.R;

public final class ActivityDebugSetupBinding implements ViewBinding {
  /**
   * Root of the inflated tree, reachable only through getRoot; it is the same object that bind
   * received.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button ciButton;

  @NonNull
  public final TextView currentEnvironment;

  @NonNull
  public final Spinner jiraProjectSpinner;

  @NonNull
  public final EditText prJenkinsId;

  @NonNull
  public final EditText prJiraId;

  @NonNull
  public final LinearLayout prLayout;

  @NonNull
  public final Button prSaveButton;

  @NonNull
  public final Button productionButton;

  @NonNull
  public final Button pullRequestButton;

  @NonNull
  public final TextView pullRequestUrl;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final Button vmButton;

  /**
   * Only bind calls this, and only after every lookup has returned a non-null view, so none of
   * these arguments is null.
   */
  private ActivityDebugSetupBinding(@NonNull LinearLayout rootView, @NonNull Button ciButton,
      @NonNull TextView currentEnvironment, @NonNull Spinner jiraProjectSpinner,
      @NonNull EditText prJenkinsId, @NonNull EditText prJiraId, @NonNull LinearLayout prLayout,
      @NonNull Button prSaveButton, @NonNull Button productionButton,
      @NonNull Button pullRequestButton, @NonNull TextView pullRequestUrl,
      @NonNull TextView textView3, @NonNull TextView textView4, @NonNull Button vmButton) {
    this.rootView = rootView;
    this.ciButton = ciButton;
    this.currentEnvironment = currentEnvironment;
    this.jiraProjectSpinner = jiraProjectSpinner;
    this.prJenkinsId = prJenkinsId;
    this.prJiraId = prJiraId;
    this.prLayout = prLayout;
    this.prSaveButton = prSaveButton;
    this.productionButton = productionButton;
    this.pullRequestButton = pullRequestButton;
    this.pullRequestUrl = pullRequestUrl;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.vmButton = vmButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDebugSetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDebugSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the inflater from attaching the view; attaching happens only in the
    // branch below. That branch needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_debug_setup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDebugSetupBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The labelled block lets any failed lookup jump straight to the error path below with id
    // still holding the id that failed. Reaching the return statement inside the block means all
    // thirteen views were found.
    missingId: {
      // id is assigned before each lookup so that, after a break, it names the view that was
      // missing. Because the checks run in this order, a layout missing both ci_button and
      // vm_button reports only ci_button.
      id = R.id.ci_button;
      // findViewById searches rootView and all its descendants, so the view may sit at any depth.
      // The result is cast to Button on assignment, so a view with this id but a different class
      // throws ClassCastException instead of the missing-view error.
      Button ciButton = rootView.findViewById(id);
      if (ciButton == null) {
        break missingId;
      }

      id = R.id.current_environment;
      TextView currentEnvironment = rootView.findViewById(id);
      if (currentEnvironment == null) {
        break missingId;
      }

      id = R.id.jira_project_spinner;
      Spinner jiraProjectSpinner = rootView.findViewById(id);
      if (jiraProjectSpinner == null) {
        break missingId;
      }

      id = R.id.pr_jenkins_id;
      EditText prJenkinsId = rootView.findViewById(id);
      if (prJenkinsId == null) {
        break missingId;
      }

      id = R.id.pr_jira_id;
      EditText prJiraId = rootView.findViewById(id);
      if (prJiraId == null) {
        break missingId;
      }

      id = R.id.pr_layout;
      LinearLayout prLayout = rootView.findViewById(id);
      if (prLayout == null) {
        break missingId;
      }

      id = R.id.pr_save_button;
      Button prSaveButton = rootView.findViewById(id);
      if (prSaveButton == null) {
        break missingId;
      }

      id = R.id.production_button;
      Button productionButton = rootView.findViewById(id);
      if (productionButton == null) {
        break missingId;
      }

      id = R.id.pull_request_button;
      Button pullRequestButton = rootView.findViewById(id);
      if (pullRequestButton == null) {
        break missingId;
      }

      id = R.id.pull_request_url;
      TextView pullRequestUrl = rootView.findViewById(id);
      if (pullRequestUrl == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = rootView.findViewById(id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = rootView.findViewById(id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.vm_button;
      Button vmButton = rootView.findViewById(id);
      if (vmButton == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout. A root of any other type throws
      // ClassCastException here, after all the lookups have already passed.
      return new ActivityDebugSetupBinding((LinearLayout) rootView, ciButton, currentEnvironment,
          jiraProjectSpinner, prJenkinsId, prJiraId, prLayout, prSaveButton, productionButton,
          pullRequestButton, pullRequestUrl, textView3, textView4, vmButton);
    }
    // This line is reached only through a break. getResourceName turns the numeric id into its
    // full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The NullPointerException means callers never get a binding with null fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
