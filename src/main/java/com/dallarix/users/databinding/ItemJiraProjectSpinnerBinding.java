/*
 * Binds a spinner item layout made of a LinearLayout root and a single project name TextView. The
 * inflate overloads inflate that layout, add it to a parent on request, and pass the root to bind.
 * bind looks up the one child by id and, if it is absent, fails with a NullPointerException naming
 * that id.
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

public final class ItemJiraProjectSpinnerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView projectName;

  private ItemJiraProjectSpinnerBinding(@NonNull LinearLayout rootView,
      @NonNull TextView projectName) {
    this.rootView = rootView;
    this.projectName = projectName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemJiraProjectSpinnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemJiraProjectSpinnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, and the parent only supplies layout parameters.
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_jira_project_spinner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemJiraProjectSpinnerBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id and report it.
    int id;
    missingId: {
      id = R.id.project_name;
      TextView projectName = rootView.findViewById(id);
      if (projectName == null) {
        break missingId;
      }

      // The single lookup succeeded. The cast needs the layout root to be a LinearLayout.
      return new ItemJiraProjectSpinnerBinding((LinearLayout) rootView, projectName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
