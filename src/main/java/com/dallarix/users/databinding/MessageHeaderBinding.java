/*
 * Holds typed references for the message_header layout, whose RelativeLayout root also serves as
 * the title layout field, plus a date, a sender image and a sender nickname. inflate creates the
 * layout, attaches it only when asked, and passes the root to bind. bind checks the three
 * looked-up children and returns a holder in which both rootView and leadDetailTitleLayout point
 * to the same RelativeLayout.
 */
package com.dallarix.users.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dallarix.users.R;

public final class MessageHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView date;

  @NonNull
  public final RelativeLayout leadDetailTitleLayout;

  @NonNull
  public final ImageView senderImage;

  @NonNull
  public final TextView senderNickname;

  private MessageHeaderBinding(@NonNull RelativeLayout rootView, @NonNull TextView date,
      @NonNull RelativeLayout leadDetailTitleLayout, @NonNull ImageView senderImage,
      @NonNull TextView senderNickname) {
    this.rootView = rootView;
    this.date = date;
    this.leadDetailTitleLayout = leadDetailTitleLayout;
    this.senderImage = senderImage;
    this.senderNickname = senderNickname;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the RelativeLayout root that bind casts.
    // Attaching to a non-null parent is done by hand only when attachToParent is true.
    View root = inflater.inflate(R.layout.message_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageHeaderBinding bind(@NonNull View rootView) {
    int id;
    // The steps run as date lookup, root cast, sender_image lookup, sender_nickname lookup. A root
    // that is not a RelativeLayout throws ClassCastException at the cast, before any later missing
    // child can be reported.
    missingId: {
      TextView date = rootView.findViewById(R.id.date);
      if (date == null) {
        id = R.id.date;
        break missingId;
      }
      // The root layout itself is the title layout.
      RelativeLayout leadDetailTitleLayout = (RelativeLayout) rootView;
      ImageView senderImage = rootView.findViewById(R.id.sender_image);
      if (senderImage == null) {
        id = R.id.sender_image;
        break missingId;
      }
      TextView senderNickname = rootView.findViewById(R.id.sender_nickname);
      if (senderNickname == null) {
        id = R.id.sender_nickname;
        break missingId;
      }
      // The root is passed twice, once as rootView and once as leadDetailTitleLayout, so changes
      // made through either field act on the same view.
      return new MessageHeaderBinding((RelativeLayout) rootView, date, leadDetailTitleLayout,
          senderImage, senderNickname);
    }
    // Only the three looked-up IDs can reach this point; the title layout is never searched for,
    // so it can never be named here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
