/*
 * Binds the fragment_maintenance_error layout: its LinearLayout root plus six children, made up of
 * two TextViews, a RelativeLayout, a ProgressBar, a ScrollView and a Button. inflate builds the
 * tree and defers to bind. bind looks the children up by id in the order info_text,
 * recover_layout, request_progress, scrollview, title, try_again_button, and stops at the first
 * that is missing. Either all six fields refer to live views or no binding is created.
 */
package com.dallarix.users.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dallarix.users.R;

public final class FragmentMaintenanceErrorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final RelativeLayout recoverLayout;

  @NonNull
  public final ProgressBar requestProgress;

  /**
   * A descendant found by id, distinct from the LinearLayout root.
   */
  @NonNull
  public final ScrollView scrollview;

  @NonNull
  public final TextView title;

  @NonNull
  public final Button tryAgainButton;

  private FragmentMaintenanceErrorBinding(@NonNull LinearLayout rootView,
      @NonNull TextView infoText, @NonNull RelativeLayout recoverLayout,
      @NonNull ProgressBar requestProgress, @NonNull ScrollView scrollview, @NonNull TextView title,
      @NonNull Button tryAgainButton) {
    this.rootView = rootView;
    this.infoText = infoText;
    this.recoverLayout = recoverLayout;
    this.requestProgress = requestProgress;
    this.scrollview = scrollview;
    this.title = title;
    this.tryAgainButton = tryAgainButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMaintenanceErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMaintenanceErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; the add happens below when requested, so the view
    // is never attached twice.
    View root = inflater.inflate(R.layout.fragment_maintenance_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMaintenanceErrorBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // A break leaves id holding the failed lookup's id; the block never ends normally, because its
    // last statement returns.
    missingId: {
      id = R.id.info_text;
      TextView infoText = rootView.findViewById(id);
      if (infoText == null) {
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

      id = R.id.scrollview;
      ScrollView scrollview = rootView.findViewById(id);
      if (scrollview == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Checked last, so a layout lacking only the retry button gets through five successful
      // lookups before failing.
      id = R.id.try_again_button;
      Button tryAgainButton = rootView.findViewById(id);
      if (tryAgainButton == null) {
        break missingId;
      }

      // Reached only once every lookup succeeded; the root cast throws ClassCastException if the
      // tree is not rooted in a LinearLayout.
      return new FragmentMaintenanceErrorBinding((LinearLayout) rootView, infoText, recoverLayout,
          requestProgress, scrollview, title, tryAgainButton);
    }
    // Only the first missing view in lookup order is reported. For example, with both title and
    // try_again_button gone the message names "com.dallarix.users:id/title".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
