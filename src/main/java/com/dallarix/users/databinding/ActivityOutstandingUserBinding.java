/*
 * Binds the activity_outstanding_user layout, whose root is a RelativeLayout, to a close
 * ImageButton and three TextViews. inflate builds the tree and calls bind. bind looks up
 * close_button, congrats, info_text and thanks_text in that order. The first null result ends the
 * labelled block and becomes a NullPointerException carrying that id's resource name, so a
 * returned binding always has all four views.
 */
package com.dallarix.users.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dallarix.users.R;

public final class ActivityOutstandingUserBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final TextView congrats;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final TextView thanksText;

  private ActivityOutstandingUserBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton closeButton, @NonNull TextView congrats, @NonNull TextView infoText,
      @NonNull TextView thanksText) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.congrats = congrats;
    this.infoText = infoText;
    this.thanksText = thanksText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOutstandingUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOutstandingUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach the view; when attachToParent is true, the addView below
    // attaches it instead and then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_outstanding_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOutstandingUserBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each null check breaks out of this block with id naming the missing view. Only a complete
    // set of four views reaches the return statement.
    missingId: {
      id = R.id.close_button;
      // The assignment casts the found view to ImageButton, so a view with this id of a different
      // class throws ClassCastException rather than the missing-view error.
      ImageButton closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.congrats;
      TextView congrats = rootView.findViewById(id);
      if (congrats == null) {
        break missingId;
      }

      id = R.id.info_text;
      TextView infoText = rootView.findViewById(id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.thanks_text;
      TextView thanksText = rootView.findViewById(id);
      if (thanksText == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after all four lookups succeed, so a wrong root
      // type surfaces here as ClassCastException.
      return new ActivityOutstandingUserBinding((RelativeLayout) rootView, closeButton, congrats,
          infoText, thanksText);
    }
    // getResourceName turns the numeric id of the missing view into its package:type/entry name,
    // so the exception message identifies which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
