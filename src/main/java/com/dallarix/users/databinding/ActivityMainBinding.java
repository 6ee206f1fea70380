/*
 * Binds the activity_main layout, whose root is a DrawerLayout, and exposes four child views found
 * by id plus the root itself as drawerLayout. bind looks up container, fragment_container,
 * main_parent_view and navigation in that order. It throws a NullPointerException naming the first
 * id not found, so a returned binding has every field non-null. The inflate overloads only build
 * the tree and then delegate to bind.
 */
package com.dallarix.users.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.dallarix.users.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  /**
   * This field refers to the same object as rootView; bind fills it from the root instead of
   * looking up an id.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final LinearLayout mainParentView;

  @NonNull
  public final BottomNavigationView navigation;

  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull ConstraintLayout container,
      @NonNull DrawerLayout drawerLayout, @NonNull FrameLayout fragmentContainer,
      @NonNull LinearLayout mainParentView, @NonNull BottomNavigationView navigation) {
    this.rootView = rootView;
    this.container = container;
    this.drawerLayout = drawerLayout;
    this.fragmentContainer = fragmentContainer;
    this.mainParentView = mainParentView;
    this.navigation = navigation;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each failed lookup breaks out of this labelled block with id still set to the id that
    // failed. Falling through to the return inside the block means every lookup succeeded.
    missingId: {
      id = R.id.container;
      // The result is cast to ConstraintLayout on assignment, so a view with this id of another
      // class throws ClassCastException rather than the missing-view error.
      ConstraintLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      // The root is cast here, before fragment_container is looked up. A root that is not a
      // DrawerLayout therefore throws ClassCastException even when a later view is also missing.
      // id is left unchanged because the root itself cannot be missing.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = rootView.findViewById(id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.main_parent_view;
      LinearLayout mainParentView = rootView.findViewById(id);
      if (mainParentView == null) {
        break missingId;
      }

      id = R.id.navigation;
      BottomNavigationView navigation = rootView.findViewById(id);
      if (navigation == null) {
        break missingId;
      }

      // rootView and drawerLayout receive the same object, so getRoot() and the public
      // drawerLayout field always agree.
      return new ActivityMainBinding((DrawerLayout) rootView, container, drawerLayout,
          fragmentContainer, mainParentView, navigation);
    }
    // This line is reached only by a break; getResourceName turns the numeric id into its
    // package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
