/*
 * Binds the header of a lead answers list, covering the answer rate, appointment, lead, offer and
 * user contact views, under a LinearLayout root. inflate builds the tree and calls bind, which
 * finds 29 children by id in alphabetical order of their field names. The lead detail layout is
 * not looked up, because it is the root itself. bind returns a binding only when every lookup
 * succeeds; otherwise it throws an exception naming the first missing id. All fields are final and
 * set once in the private constructor, so the binding never changes after bind returns.
 */
package com.dallarix.users.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dallarix.users.R;

public final class HeaderLeadAnswersListBinding implements ViewBinding {
  /**
   * Holds the same object as leadDetailLayout, because bind passes the root in both positions.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView answerRateImage;

  @NonNull
  public final LinearLayout answerRateLayout;

  @NonNull
  public final TextView answerRateText;

  @NonNull
  public final TextView appointmentDate;

  @NonNull
  public final LinearLayout appointmentInfoLayout;

  @NonNull
  public final TextView appointmentTimeZone;

  @NonNull
  public final LinearLayout complementFormFieldsLayout;

  /**
   * Not found by id: bind assigns the root LinearLayout here without a null check.
   */
  @NonNull
  public final LinearLayout leadDetailLayout;

  @NonNull
  public final LinearLayout leadExtraLayout;

  @NonNull
  public final TextView leadExtraText;

  @NonNull
  public final LinearLayout leadInfoLayout;

  @NonNull
  public final TextView leadMessage;

  @NonNull
  public final LinearLayout leadOfferBanner;

  @NonNull
  public final LinearLayout leadOfferLayout;

  @NonNull
  public final TextView leadTypeExtra;

  /**
   * The container and its text view are required separately, so neither may be removed from the
   * layout, even if it is only ever hidden.
   */
  @NonNull
  public final LinearLayout leadWithoutValidation;

  @NonNull
  public final TextView leadWithoutValidationText;

  @NonNull
  public final TextView offerDate;

  @NonNull
  public final TextView offerDiscount;

  @NonNull
  public final ImageView offerImage;

  @NonNull
  public final LinearLayout offerInfoLayout;

  @NonNull
  public final LinearLayout offerNoValid;

  @NonNull
  public final TextView offerTitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView treatmentName;

  @NonNull
  public final TextView userEmail;

  @NonNull
  public final TextView userName;

  @NonNull
  public final LinearLayout userNameLayout;

  @NonNull
  public final TextView userPhone;

  @NonNull
  public final TextView userPopulation;

  /**
   * Private, so instances come only from bind after every view has been checked. The 31 parameters
   * must match the call in bind position for position, because many neighbours share a type and a
   * swapped pair would still compile.
   */
  private HeaderLeadAnswersListBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView answerRateImage, @NonNull LinearLayout answerRateLayout,
      @NonNull TextView answerRateText, @NonNull TextView appointmentDate,
      @NonNull LinearLayout appointmentInfoLayout, @NonNull TextView appointmentTimeZone,
      @NonNull LinearLayout complementFormFieldsLayout, @NonNull LinearLayout leadDetailLayout,
      @NonNull LinearLayout leadExtraLayout, @NonNull TextView leadExtraText,
      @NonNull LinearLayout leadInfoLayout, @NonNull TextView leadMessage,
      @NonNull LinearLayout leadOfferBanner, @NonNull LinearLayout leadOfferLayout,
      @NonNull TextView leadTypeExtra, @NonNull LinearLayout leadWithoutValidation,
      @NonNull TextView leadWithoutValidationText, @NonNull TextView offerDate,
      @NonNull TextView offerDiscount, @NonNull ImageView offerImage,
      @NonNull LinearLayout offerInfoLayout, @NonNull LinearLayout offerNoValid,
      @NonNull TextView offerTitle, @NonNull TextView title, @NonNull TextView treatmentName,
      @NonNull TextView userEmail, @NonNull TextView userName,
      @NonNull LinearLayout userNameLayout, @NonNull TextView userPhone,
      @NonNull TextView userPopulation) {
    this.rootView = rootView;
    this.answerRateImage = answerRateImage;
    this.answerRateLayout = answerRateLayout;
    this.answerRateText = answerRateText;
    this.appointmentDate = appointmentDate;
    this.appointmentInfoLayout = appointmentInfoLayout;
    this.appointmentTimeZone = appointmentTimeZone;
    this.complementFormFieldsLayout = complementFormFieldsLayout;
    this.leadDetailLayout = leadDetailLayout;
    this.leadExtraLayout = leadExtraLayout;
    this.leadExtraText = leadExtraText;
    this.leadInfoLayout = leadInfoLayout;
    this.leadMessage = leadMessage;
    this.leadOfferBanner = leadOfferBanner;
    this.leadOfferLayout = leadOfferLayout;
    this.leadTypeExtra = leadTypeExtra;
    this.leadWithoutValidation = leadWithoutValidation;
    this.leadWithoutValidationText = leadWithoutValidationText;
    this.offerDate = offerDate;
    this.offerDiscount = offerDiscount;
    this.offerImage = offerImage;
    this.offerInfoLayout = offerInfoLayout;
    this.offerNoValid = offerNoValid;
    this.offerTitle = offerTitle;
    this.title = title;
    this.treatmentName = treatmentName;
    this.userEmail = userEmail;
    this.userName = userName;
    this.userNameLayout = userNameLayout;
    this.userPhone = userPhone;
    this.userPopulation = userPopulation;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderLeadAnswersListBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root takes no layout parameters from a container and is not
    // attached; the caller must add it to a view tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderLeadAnswersListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the layout root. The optional addView then
    // attaches that root, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.header_lead_answers_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderLeadAnswersListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Each failed lookup breaks out at once. If answer_rate_image and user_phone were both
      // missing, only answer_rate_image would be reported.
      id = R.id.answer_rate_image;
      // findViewById returns a generic view that is cast on assignment, so a view at this id of
      // another class throws ClassCastException rather than the missing-view error.
      ImageView answerRateImage = rootView.findViewById(id);
      if (answerRateImage == null) {
        break missingId;
      }

      id = R.id.answer_rate_layout;
      LinearLayout answerRateLayout = rootView.findViewById(id);
      if (answerRateLayout == null) {
        break missingId;
      }

      id = R.id.answer_rate_text;
      TextView answerRateText = rootView.findViewById(id);
      if (answerRateText == null) {
        break missingId;
      }

      id = R.id.appointment_date;
      TextView appointmentDate = rootView.findViewById(id);
      if (appointmentDate == null) {
        break missingId;
      }

      id = R.id.appointment_info_layout;
      LinearLayout appointmentInfoLayout = rootView.findViewById(id);
      if (appointmentInfoLayout == null) {
        break missingId;
      }

      id = R.id.appointment_time_zone;
      TextView appointmentTimeZone = rootView.findViewById(id);
      if (appointmentTimeZone == null) {
        break missingId;
      }

      id = R.id.complement_form_fields_layout;
      LinearLayout complementFormFieldsLayout = rootView.findViewById(id);
      if (complementFormFieldsLayout == null) {
        break missingId;
      }

      // The root cast happens here, before the remaining lookups. A root that is not a
      // LinearLayout throws ClassCastException even if later views are also missing. id is not
      // updated at this step.
      LinearLayout leadDetailLayout = (LinearLayout) rootView;

      id = R.id.lead_extra_layout;
      LinearLayout leadExtraLayout = rootView.findViewById(id);
      if (leadExtraLayout == null) {
        break missingId;
      }

      id = R.id.lead_extra_text;
      TextView leadExtraText = rootView.findViewById(id);
      if (leadExtraText == null) {
        break missingId;
      }

      id = R.id.lead_info_layout;
      LinearLayout leadInfoLayout = rootView.findViewById(id);
      if (leadInfoLayout == null) {
        break missingId;
      }

      id = R.id.lead_message;
      TextView leadMessage = rootView.findViewById(id);
      if (leadMessage == null) {
        break missingId;
      }

      id = R.id.lead_offer_banner;
      LinearLayout leadOfferBanner = rootView.findViewById(id);
      if (leadOfferBanner == null) {
        break missingId;
      }

      id = R.id.lead_offer_layout;
      LinearLayout leadOfferLayout = rootView.findViewById(id);
      if (leadOfferLayout == null) {
        break missingId;
      }

      id = R.id.lead_type_extra;
      TextView leadTypeExtra = rootView.findViewById(id);
      if (leadTypeExtra == null) {
        break missingId;
      }

      id = R.id.lead_without_validation;
      LinearLayout leadWithoutValidation = rootView.findViewById(id);
      if (leadWithoutValidation == null) {
        break missingId;
      }

      id = R.id.lead_without_validation_text;
      TextView leadWithoutValidationText = rootView.findViewById(id);
      if (leadWithoutValidationText == null) {
        break missingId;
      }

      id = R.id.offer_date;
      TextView offerDate = rootView.findViewById(id);
      if (offerDate == null) {
        break missingId;
      }

      id = R.id.offer_discount;
      TextView offerDiscount = rootView.findViewById(id);
      if (offerDiscount == null) {
        break missingId;
      }

      id = R.id.offer_image;
      ImageView offerImage = rootView.findViewById(id);
      if (offerImage == null) {
        break missingId;
      }

      id = R.id.offer_info_layout;
      LinearLayout offerInfoLayout = rootView.findViewById(id);
      if (offerInfoLayout == null) {
        break missingId;
      }

      id = R.id.offer_no_valid;
      LinearLayout offerNoValid = rootView.findViewById(id);
      if (offerNoValid == null) {
        break missingId;
      }

      id = R.id.offer_title;
      TextView offerTitle = rootView.findViewById(id);
      if (offerTitle == null) {
        break missingId;
      }

      // The search is scoped to this root, so other layouts that also use R.id.title do not affect
      // which view is bound.
      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.treatment_name;
      TextView treatmentName = rootView.findViewById(id);
      if (treatmentName == null) {
        break missingId;
      }

      id = R.id.user_email;
      TextView userEmail = rootView.findViewById(id);
      if (userEmail == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = rootView.findViewById(id);
      if (userName == null) {
        break missingId;
      }

      // The container and its child are checked separately. findViewById searches the whole tree
      // from the root, so finding userName does not show that userNameLayout exists.
      id = R.id.user_name_layout;
      LinearLayout userNameLayout = rootView.findViewById(id);
      if (userNameLayout == null) {
        break missingId;
      }

      id = R.id.user_phone;
      TextView userPhone = rootView.findViewById(id);
      if (userPhone == null) {
        break missingId;
      }

      id = R.id.user_population;
      TextView userPopulation = rootView.findViewById(id);
      if (userPopulation == null) {
        break missingId;
      }

      // Reached only after all 29 lookups succeed. The arguments mirror the constructor order, and
      // the cast root appears again as leadDetailLayout.
      return new HeaderLeadAnswersListBinding((LinearLayout) rootView, answerRateImage,
          answerRateLayout, answerRateText, appointmentDate, appointmentInfoLayout,
          appointmentTimeZone, complementFormFieldsLayout, leadDetailLayout, leadExtraLayout,
          leadExtraText, leadInfoLayout, leadMessage, leadOfferBanner, leadOfferLayout,
          leadTypeExtra, leadWithoutValidation, leadWithoutValidationText, offerDate, offerDiscount,
          offerImage, offerInfoLayout, offerNoValid, offerTitle, title, treatmentName, userEmail,
          userName, userNameLayout, userPhone, userPopulation);
    }
    // For example, a missing user_phone yields "Missing required view with ID:
    // com.dallarix.users:id/user_phone".
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so a layout that drops or renames one of these ids shows up as a
    // runtime crash at the bind call.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
