/*
 * Binds the fragment_treatments_main layout, rooted in a SlidingRelativeLayout, to five children:
 * a TabHost, a TabWidget and a FrameLayout under platform tab ids, plus a second FrameLayout and a
 * ProgressBar. inflate builds the tree and calls bind. bind finds the five children by id in a
 * fixed order and builds the binding only when all exist. Three of the ids come from android.R.id
 * rather than the app's R.id, which changes how a missing one is reported.
 */
package com.dallarix.users.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TabWidget;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dallarix.users.R;
import com.dallarix.users.SlidingRelativeLayout;

public final class FragmentTreatmentsMainBinding implements ViewBinding {
  @NonNull
  private final SlidingRelativeLayout rootView;

  @NonNull
  public final FrameLayout realtabcontent;

  @NonNull
  public final ProgressBar requestProgress;

  @NonNull
  public final FrameLayout tabcontent;

  /**
   * Found by android.R.id.tabhost; TabHost.setup() itself looks up children with android.R.id.tabs
   * and android.R.id.tabcontent, so those two must carry the platform ids.
   */
  @NonNull
  public final TabHost tabhost;

  @NonNull
  public final TabWidget tabs;

  private FragmentTreatmentsMainBinding(@NonNull SlidingRelativeLayout rootView,
      @NonNull FrameLayout realtabcontent, @NonNull ProgressBar requestProgress,
      @NonNull FrameLayout tabcontent, @NonNull TabHost tabhost, @NonNull TabWidget tabs) {
    this.rootView = rootView;
    this.realtabcontent = realtabcontent;
    this.requestProgress = requestProgress;
    this.tabcontent = tabcontent;
    this.tabhost = tabhost;
    this.tabs = tabs;
  }

  @Override
  @NonNull
  public SlidingRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTreatmentsMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTreatmentsMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_treatments_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTreatmentsMainBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // An app id, so its absence reports "com.dallarix.users:id/realtabcontent".
      id = R.id.realtabcontent;
      FrameLayout realtabcontent = rootView.findViewById(id);
      if (realtabcontent == null) {
        break missingId;
      }

      id = R.id.request_progress;
      ProgressBar requestProgress = rootView.findViewById(id);
      if (requestProgress == null) {
        break missingId;
      }

      // Platform ids resolve to names in the android package, so a missing tab content reports
      // "android:id/tabcontent" rather than an app-qualified name.
      id = android.R.id.tabcontent;
      FrameLayout tabcontent = rootView.findViewById(id);
      if (tabcontent == null) {
        break missingId;
      }

      id = android.R.id.tabhost;
      TabHost tabhost = rootView.findViewById(id);
      if (tabhost == null) {
        break missingId;
      }

      id = android.R.id.tabs;
      TabWidget tabs = rootView.findViewById(id);
      if (tabs == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the tree is rooted in a
      // SlidingRelativeLayout.
      return new FragmentTreatmentsMainBinding((SlidingRelativeLayout) rootView, realtabcontent,
          requestProgress, tabcontent, tabhost, tabs);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
