/*
 * Binds the item_lead_list layout to fourteen typed child views plus its RelativeLayout root. The
 * text views hold company, count, date, lead type, subtitle and treatment name; the image views
 * are a border, an image and two circles; nested layouts hold the counter, info block, logo and
 * new-data area. The two inflate overloads inflate the layout, attach it if asked, and delegate to
 * bind. bind looks up every child by id in alphabetical field order and builds the object only
 * after all fourteen are found, so a binding never holds a null child.
 */
package com.dallarix.users.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dallarix.users.R;

public final class ItemLeadListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView border;

  @NonNull
  public final TextView companyName;

  @NonNull
  public final TextView count;

  @NonNull
  public final RelativeLayout counterLayout;

  @NonNull
  public final TextView date;

  @NonNull
  public final ImageView image;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final TextView leadType;

  /**
   * Typed as a RelativeLayout, so the view with id logo must be a RelativeLayout or a subclass for
   * the assignment in bind to succeed.
   */
  @NonNull
  public final RelativeLayout logo;

  @NonNull
  public final LinearLayout newDataLayout;

  @NonNull
  public final ImageView orangeCircle;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView treatmentName;

  @NonNull
  public final ImageView turquoiseCircle;

  /**
   * Private, so an instance can only be obtained through bind, which passes every argument already
   * checked non-null.
   */
  private ItemLeadListBinding(@NonNull RelativeLayout rootView, @NonNull ImageView border,
      @NonNull TextView companyName, @NonNull TextView count,
      @NonNull RelativeLayout counterLayout, @NonNull TextView date, @NonNull ImageView image,
      @NonNull LinearLayout infoLayout, @NonNull TextView leadType, @NonNull RelativeLayout logo,
      @NonNull LinearLayout newDataLayout, @NonNull ImageView orangeCircle,
      @NonNull TextView subtitle, @NonNull TextView treatmentName,
      @NonNull ImageView turquoiseCircle) {
    this.rootView = rootView;
    this.border = border;
    this.companyName = companyName;
    this.count = count;
    this.counterLayout = counterLayout;
    this.date = date;
    this.image = image;
    this.infoLayout = infoLayout;
    this.leadType = leadType;
    this.logo = logo;
    this.newDataLayout = newDataLayout;
    this.orangeCircle = orangeCircle;
    this.subtitle = subtitle;
    this.treatmentName = treatmentName;
    this.turquoiseCircle = turquoiseCircle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLeadListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLeadListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned view is the item root that bind expects.
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_lead_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLeadListBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id and report it.
    int id;
    // The fourteen lookups run in a fixed sequence, and each one sets id first. For example, if
    // count and logo are both missing, the block breaks at count, the third check, and the error
    // names count; logo is never looked up.
    missingId: {
      id = R.id.border;
      ImageView border = rootView.findViewById(id);
      if (border == null) {
        break missingId;
      }

      id = R.id.company_name;
      TextView companyName = rootView.findViewById(id);
      if (companyName == null) {
        break missingId;
      }

      id = R.id.count;
      TextView count = rootView.findViewById(id);
      if (count == null) {
        break missingId;
      }

      id = R.id.counter_layout;
      RelativeLayout counterLayout = rootView.findViewById(id);
      if (counterLayout == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = rootView.findViewById(id);
      if (date == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.info_layout;
      LinearLayout infoLayout = rootView.findViewById(id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.lead_type;
      TextView leadType = rootView.findViewById(id);
      if (leadType == null) {
        break missingId;
      }

      id = R.id.logo;
      RelativeLayout logo = rootView.findViewById(id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.new_data_layout;
      LinearLayout newDataLayout = rootView.findViewById(id);
      if (newDataLayout == null) {
        break missingId;
      }

      id = R.id.orange_circle;
      ImageView orangeCircle = rootView.findViewById(id);
      if (orangeCircle == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.treatment_name;
      TextView treatmentName = rootView.findViewById(id);
      if (treatmentName == null) {
        break missingId;
      }

      id = R.id.turquoise_circle;
      ImageView turquoiseCircle = rootView.findViewById(id);
      if (turquoiseCircle == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups succeed. The root must be a RelativeLayout, or the
      // cast throws ClassCastException.
      return new ItemLeadListBinding((RelativeLayout) rootView, border, companyName, count,
          counterLayout, date, image, infoLayout, leadType, logo, newDataLayout, orangeCircle,
          subtitle, treatmentName, turquoiseCircle);
    }
    // getResourceName turns the int id back into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
