/*
 * Binds the activity_onboarding layout, whose root is a RelativeLayout, to eight child views that
 * include a ViewPager, a SimplePageIndicator and the skip, next and start buttons. The root is
 * also exposed as onboardingLayout. inflate builds the tree and passes it to bind, which looks up
 * each id in a fixed order. If a lookup returns null, bind throws a NullPointerException with that
 * id's resource name, so a returned binding never holds a null view.
 */
package com.dallarix.users.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.dallarix.users.R;
import com.dallarix.users.SimplePageIndicator;

public final class ActivityOnboardingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout buttonsLayout;

  @NonNull
  public final Button nextButton;

  /**
   * Holds the same object as rootView. bind assigns the root here directly, without a lookup.
   */
  @NonNull
  public final RelativeLayout onboardingLayout;

  @NonNull
  public final SimplePageIndicator pageIndicator;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final Button skipButton;

  @NonNull
  public final LinearLayout skipNextLayout;

  @NonNull
  public final RelativeLayout slidesLayout;

  @NonNull
  public final Button startButton;

  private ActivityOnboardingBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout buttonsLayout, @NonNull Button nextButton,
      @NonNull RelativeLayout onboardingLayout, @NonNull SimplePageIndicator pageIndicator,
      @NonNull ViewPager pager, @NonNull Button skipButton, @NonNull LinearLayout skipNextLayout,
      @NonNull RelativeLayout slidesLayout, @NonNull Button startButton) {
    this.rootView = rootView;
    this.buttonsLayout = buttonsLayout;
    this.nextButton = nextButton;
    this.onboardingLayout = onboardingLayout;
    this.pageIndicator = pageIndicator;
    this.pager = pager;
    this.skipButton = skipButton;
    this.skipNextLayout = skipNextLayout;
    this.slidesLayout = slidesLayout;
    this.startButton = startButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_onboarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOnboardingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // A break from this labelled block carries the failing id to the error path after it. The
    // return inside the block is reached only when all eight lookups succeed.
    missingId: {
      // Lookups run in this order, so when several views are missing, only the first in this order
      // is reported. For example, if next_button and start_button are both absent, the message
      // names next_button.
      id = R.id.buttons_layout;
      LinearLayout buttonsLayout = rootView.findViewById(id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = R.id.next_button;
      Button nextButton = rootView.findViewById(id);
      if (nextButton == null) {
        break missingId;
      }

      // The cast here runs before the remaining lookups. A root that is not a RelativeLayout
      // therefore throws ClassCastException even if page_indicator or a later view is also
      // missing.
      RelativeLayout onboardingLayout = (RelativeLayout) rootView;

      id = R.id.page_indicator;
      // The view returned by findViewById is cast to SimplePageIndicator on assignment. A view
      // with this id of another class throws ClassCastException instead of the missing-view error.
      SimplePageIndicator pageIndicator = rootView.findViewById(id);
      if (pageIndicator == null) {
        break missingId;
      }

      id = R.id.pager;
      // findViewById searches the whole tree under rootView, so pager may be nested inside
      // slides_layout or any other child.
      ViewPager pager = rootView.findViewById(id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.skip_button;
      Button skipButton = rootView.findViewById(id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.skip_next_layout;
      LinearLayout skipNextLayout = rootView.findViewById(id);
      if (skipNextLayout == null) {
        break missingId;
      }

      id = R.id.slides_layout;
      RelativeLayout slidesLayout = rootView.findViewById(id);
      if (slidesLayout == null) {
        break missingId;
      }

      id = R.id.start_button;
      Button startButton = rootView.findViewById(id);
      if (startButton == null) {
        break missingId;
      }

      // The RelativeLayout cast here is a second cast of the same root, which already passed the
      // earlier cast, so it cannot fail at this point.
      return new ActivityOnboardingBinding((RelativeLayout) rootView, buttonsLayout, nextButton,
          onboardingLayout, pageIndicator, pager, skipButton, skipNextLayout, slidesLayout,
          startButton);
    }
    // This line is reached only through a break. id still holds the last id tried, which is the
    // one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
