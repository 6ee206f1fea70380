/*
 * Binds the six views of the web-view error layout: a title, info text, retry button, progress bar
 * and two inner layouts under a LinearLayout root. Both inflate overloads end in bind, which looks
 * the children up in a fixed order and stops at the first one that is absent. No partial binding
 * is ever returned, so every field can be used without null checks.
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

public final class FragmentWebviewErrorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout checkLayout;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final RelativeLayout recoverLayout;

  @NonNull
  public final ProgressBar requestProgress;

  @NonNull
  public final TextView title;

  @NonNull
  public final Button tryAgainButton;

  private FragmentWebviewErrorBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout checkLayout, @NonNull TextView infoText,
      @NonNull RelativeLayout recoverLayout, @NonNull ProgressBar requestProgress,
      @NonNull TextView title, @NonNull Button tryAgainButton) {
    this.rootView = rootView;
    this.checkLayout = checkLayout;
    this.infoText = infoText;
    this.recoverLayout = recoverLayout;
    this.requestProgress = requestProgress;
    this.title = title;
    this.tryAgainButton = tryAgainButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebviewErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebviewErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so bind always receives the layout root itself and not the
    // parent.
    View root = inflater.inflate(R.layout.fragment_webview_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebviewErrorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // id is rewritten before every lookup so that, after a break, it still holds the id that
      // failed. The order of the checks therefore decides which name the exception reports when
      // several views are missing.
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

      id = R.id.recover_layout;
      RelativeLayout recoverLayout = rootView.findViewById(id);
      if (recoverLayout == null) {
        break missingId;
      }

      // The web view layout also looks up request_progress. Each binding searches only inside its
      // own root, so the shared id does not clash.
      id = R.id.request_progress;
      ProgressBar requestProgress = rootView.findViewById(id);
      if (requestProgress == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.try_again_button;
      Button tryAgainButton = rootView.findViewById(id);
      if (tryAgainButton == null) {
        break missingId;
      }

      return new FragmentWebviewErrorBinding((LinearLayout) rootView, checkLayout, infoText,
          recoverLayout, requestProgress, title, tryAgainButton);
    }
    // Reached only through a break. The resolved name, such as
    // com.dallarix.users:id/try_again_button, is reported in an unchecked NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
