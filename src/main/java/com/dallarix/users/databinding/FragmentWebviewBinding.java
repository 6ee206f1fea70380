/*
 * Gives typed access to the progress bar and web view inside a layout whose root is a
 * SlidingRelativeLayout. inflate builds the view tree and passes its root to bind. bind looks each
 * child up by id and either returns a binding holding all three views or throws an exception
 * naming the first id it could not find.
 */
package com.dallarix.users.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dallarix.users.R;
import com.dallarix.users.SlidingRelativeLayout;

public final class FragmentWebviewBinding implements ViewBinding {
  @NonNull
  private final SlidingRelativeLayout rootView;

  @NonNull
  public final ProgressBar requestProgress;

  @NonNull
  public final WebView webview;

  private FragmentWebviewBinding(@NonNull SlidingRelativeLayout rootView,
      @NonNull ProgressBar requestProgress, @NonNull WebView webview) {
    this.rootView = rootView;
    this.requestProgress = requestProgress;
    this.webview = webview;
  }

  @Override
  @NonNull
  public SlidingRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the inflater return the new root rather than the
    // parent, while a non-null parent still supplies layout parameters. The root is added by hand
    // afterwards, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebviewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.request_progress;
      ProgressBar requestProgress = rootView.findViewById(id);
      if (requestProgress == null) {
        break missingId;
      }

      id = R.id.webview;
      WebView webview = rootView.findViewById(id);
      if (webview == null) {
        break missingId;
      }

      // The root cast is only checked here, so a root of another class throws ClassCastException
      // even when both children were found.
      return new FragmentWebviewBinding((SlidingRelativeLayout) rootView, requestProgress, webview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name, for example
    // "com.dallarix.users:id/webview".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
