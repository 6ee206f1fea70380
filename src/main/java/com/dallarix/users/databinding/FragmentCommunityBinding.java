/*
 * Binds the views of the fragment_community layout to typed fields so callers reach them without
 * repeated lookups. inflate builds the view tree from the layout and hands its root to bind. bind
 * looks up each required child by id in a fixed order and passes them all to the private
 * constructor. If any child is absent, bind throws with the resource name of the first id not
 * found, so an instance exists only when every field refers to a real view. The root is a
 * ScrollView and doubles as homeScroll rather than being looked up.
 */
package com.dallarix.users.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dallarix.users.R;

public final class FragmentCommunityBinding implements ViewBinding {
  /**
   * The view bind received, cast to ScrollView; homeScroll holds the same reference.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final RelativeLayout awardsCellLayout;

  @NonNull
  public final TextView awardsSiteTitle;

  @NonNull
  public final LinearLayout awardsTitleContainer;

  @NonNull
  public final ImageView experiencesChevron;

  @NonNull
  public final ImageView experiencesImage;

  @NonNull
  public final RelativeLayout experiencesLayout;

  @NonNull
  public final ImageView forumChevron;

  @NonNull
  public final ImageView forumImage;

  @NonNull
  public final RelativeLayout forumLayout;

  @NonNull
  public final LinearLayout homeLayout;

  /**
   * Not looked up by id: bind assigns the root itself, so this field and getRoot() are one view.
   */
  @NonNull
  public final ScrollView homeScroll;

  @NonNull
  public final ImageView leftAwardImage;

  @NonNull
  public final ImageView questionsChevron;

  @NonNull
  public final ImageView questionsImage;

  @NonNull
  public final RelativeLayout questionsLayout;

  @NonNull
  public final ImageView rightAwardImage;

  /**
   * Only bind calls this, and only after every lookup succeeded, so no argument is null here.
   */
  private FragmentCommunityBinding(@NonNull ScrollView rootView,
      @NonNull RelativeLayout awardsCellLayout, @NonNull TextView awardsSiteTitle,
      @NonNull LinearLayout awardsTitleContainer, @NonNull ImageView experiencesChevron,
      @NonNull ImageView experiencesImage, @NonNull RelativeLayout experiencesLayout,
      @NonNull ImageView forumChevron, @NonNull ImageView forumImage,
      @NonNull RelativeLayout forumLayout, @NonNull LinearLayout homeLayout,
      @NonNull ScrollView homeScroll, @NonNull ImageView leftAwardImage,
      @NonNull ImageView questionsChevron, @NonNull ImageView questionsImage,
      @NonNull RelativeLayout questionsLayout, @NonNull ImageView rightAwardImage) {
    this.rootView = rootView;
    this.awardsCellLayout = awardsCellLayout;
    this.awardsSiteTitle = awardsSiteTitle;
    this.awardsTitleContainer = awardsTitleContainer;
    this.experiencesChevron = experiencesChevron;
    this.experiencesImage = experiencesImage;
    this.experiencesLayout = experiencesLayout;
    this.forumChevron = forumChevron;
    this.forumImage = forumImage;
    this.forumLayout = forumLayout;
    this.homeLayout = homeLayout;
    this.homeScroll = homeScroll;
    this.leftAwardImage = leftAwardImage;
    this.questionsChevron = questionsChevron;
    this.questionsImage = questionsImage;
    this.questionsLayout = questionsLayout;
    this.rightAwardImage = rightAwardImage;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout params are not derived from any container, so the caller
   * attaches it itself.
   */
  @NonNull
  public static FragmentCommunityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommunityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are generated from it; attaching is
    // left false here and done below, so the root is added at most once.
    View root = inflater.inflate(R.layout.fragment_community, parent, false);
    // When attachToParent is true, parent must not be null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a view is missing the exception is thrown with the root
    // already inside parent.
    return bind(root);
  }

  /**
   * Works on any view tree, not only one from inflate. findViewById searches the root and its
   * descendants, and each result is cast to the field's type, so a view with the right id but
   * another class fails with ClassCastException rather than the missing-view error.
   */
  @NonNull
  public static FragmentCommunityBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // The labelled block is left either by the return once all lookups succeed or by a break at
    // the first null, which falls through to the throw below.
    missingId: {
      // Each lookup sets id first so that, on a break, id names the view that was not found.
      id = R.id.awards_cell_layout;
      RelativeLayout awardsCellLayout = rootView.findViewById(id);
      if (awardsCellLayout == null) {
        break missingId;
      }

      id = R.id.awards_site_title;
      TextView awardsSiteTitle = rootView.findViewById(id);
      if (awardsSiteTitle == null) {
        break missingId;
      }

      id = R.id.awards_title_container;
      LinearLayout awardsTitleContainer = rootView.findViewById(id);
      if (awardsTitleContainer == null) {
        break missingId;
      }

      id = R.id.experiences_chevron;
      ImageView experiencesChevron = rootView.findViewById(id);
      if (experiencesChevron == null) {
        break missingId;
      }

      id = R.id.experiences_image;
      ImageView experiencesImage = rootView.findViewById(id);
      if (experiencesImage == null) {
        break missingId;
      }

      id = R.id.experiences_layout;
      RelativeLayout experiencesLayout = rootView.findViewById(id);
      if (experiencesLayout == null) {
        break missingId;
      }

      id = R.id.forum_chevron;
      ImageView forumChevron = rootView.findViewById(id);
      if (forumChevron == null) {
        break missingId;
      }

      id = R.id.forum_image;
      ImageView forumImage = rootView.findViewById(id);
      if (forumImage == null) {
        break missingId;
      }

      id = R.id.forum_layout;
      RelativeLayout forumLayout = rootView.findViewById(id);
      if (forumLayout == null) {
        break missingId;
      }

      id = R.id.home_layout;
      LinearLayout homeLayout = rootView.findViewById(id);
      if (homeLayout == null) {
        break missingId;
      }

      // The root is reused instead of searched for; if rootView is not a ScrollView, this cast
      // throws ClassCastException before the later lookups run.
      ScrollView homeScroll = (ScrollView) rootView;

      id = R.id.left_award_image;
      ImageView leftAwardImage = rootView.findViewById(id);
      if (leftAwardImage == null) {
        break missingId;
      }

      id = R.id.questions_chevron;
      ImageView questionsChevron = rootView.findViewById(id);
      if (questionsChevron == null) {
        break missingId;
      }

      id = R.id.questions_image;
      ImageView questionsImage = rootView.findViewById(id);
      if (questionsImage == null) {
        break missingId;
      }

      id = R.id.questions_layout;
      RelativeLayout questionsLayout = rootView.findViewById(id);
      if (questionsLayout == null) {
        break missingId;
      }

      id = R.id.right_award_image;
      ImageView rightAwardImage = rootView.findViewById(id);
      if (rightAwardImage == null) {
        break missingId;
      }

      // Reached only when no lookup returned null; the same cast as for homeScroll supplies the
      // root field.
      return new FragmentCommunityBinding((ScrollView) rootView, awardsCellLayout, awardsSiteTitle,
          awardsTitleContainer, experiencesChevron, experiencesImage, experiencesLayout,
          forumChevron, forumImage, forumLayout, homeLayout, homeScroll, leftAwardImage,
          questionsChevron, questionsImage, questionsLayout, rightAwardImage);
    }
    // getResourceName gives the package-qualified name. For example, a missing forum layout
    // reports "com.dallarix.users:id/forum_layout".
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type is NullPointerException even though nothing was dereferenced, so callers
    // handling a missing view must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
