/*
 * Binds the activity_startup layout: inflate builds the tree, optionally adds it to a parent, and
 * hands it to bind, which looks up nine child views by id and stores them with the RelativeLayout
 * root in final fields. Lookups run in a fixed order inside a labelled block; the first null jumps
 * out and the id in hand becomes a resource name in the exception. A binding therefore exists only
 * when every view was found.
 */
package com.dallarix.users.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dallarix.users.R;

public final class ActivityStartupBinding implements ViewBinding {
  /**
   * The inflated root that getRoot returns; mainLayout refers to the same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button accessButton;

  @NonNull
  public final LinearLayout accessFbButton;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final LinearLayout logoLayout;

  /**
   * Never looked up by id: bind sets it to the root itself, so mainLayout and getRoot return the
   * same RelativeLayout.
   */
  @NonNull
  public final RelativeLayout mainLayout;

  @NonNull
  public final Button noRegisterButton;

  @NonNull
  public final TextView projectName;

  @NonNull
  public final Button registerButton;

  @NonNull
  public final ProgressBar requestProgress;

  @NonNull
  public final RelativeLayout startupLayout;

  /**
   * Private, so instances come only from bind, and only after every lookup has succeeded.
   */
  private ActivityStartupBinding(@NonNull RelativeLayout rootView, @NonNull Button accessButton,
      @NonNull LinearLayout accessFbButton, @NonNull ImageView logo,
      @NonNull LinearLayout logoLayout, @NonNull RelativeLayout mainLayout,
      @NonNull Button noRegisterButton, @NonNull TextView projectName,
      @NonNull Button registerButton, @NonNull ProgressBar requestProgress,
      @NonNull RelativeLayout startupLayout) {
    this.rootView = rootView;
    this.accessButton = accessButton;
    this.accessFbButton = accessFbButton;
    this.logo = logo;
    this.logoLayout = logoLayout;
    this.mainLayout = mainLayout;
    this.noRegisterButton = noRegisterButton;
    this.projectName = projectName;
    this.registerButton = registerButton;
    this.requestProgress = requestProgress;
    this.startupLayout = startupLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStartupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStartupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; whether the root is added is up to
    // attachToParent.
    View root = inflater.inflate(R.layout.activity_startup, parent, false);
    // With attachToParent true the parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStartupBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // A break exits this labelled block, skipping the return and reaching the exception with id
    // still set to the failing lookup. For example, if logo_layout is absent, the four lookups
    // before it succeed, id holds R.id.logo_layout, and the later views are never searched. A null
    // rootView fails at the first findViewById.
    missingId: {
      id = R.id.access_button;
      Button accessButton = rootView.findViewById(id);
      if (accessButton == null) {
        break missingId;
      }

      id = R.id.access_fb_button;
      LinearLayout accessFbButton = rootView.findViewById(id);
      if (accessFbButton == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = rootView.findViewById(id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.logo_layout;
      LinearLayout logoLayout = rootView.findViewById(id);
      if (logoLayout == null) {
        break missingId;
      }

      // The root is cast directly with no null check; a root that is not a RelativeLayout throws
      // ClassCastException here instead of the named exception below.
      RelativeLayout mainLayout = (RelativeLayout) rootView;

      id = R.id.no_register_button;
      Button noRegisterButton = rootView.findViewById(id);
      if (noRegisterButton == null) {
        break missingId;
      }

      id = R.id.project_name;
      TextView projectName = rootView.findViewById(id);
      if (projectName == null) {
        break missingId;
      }

      id = R.id.register_button;
      Button registerButton = rootView.findViewById(id);
      if (registerButton == null) {
        break missingId;
      }

      id = R.id.request_progress;
      ProgressBar requestProgress = rootView.findViewById(id);
      if (requestProgress == null) {
        break missingId;
      }

      id = R.id.startup_layout;
      RelativeLayout startupLayout = rootView.findViewById(id);
      if (startupLayout == null) {
        break missingId;
      }

      return new ActivityStartupBinding((RelativeLayout) rootView, accessButton, accessFbButton,
          logo, logoLayout, mainLayout, noRegisterButton, projectName, registerButton,
          requestProgress, startupLayout);
    }
    // getResourceName turns the numeric id into a readable package:type/entry name, so the message
    // points at the missing view in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
