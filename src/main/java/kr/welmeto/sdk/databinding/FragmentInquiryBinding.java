/*
 * Binds the fragment_inquiry layout, whose root is a NestedScrollView, to sixteen typed child
 * references: a ConstraintLayout, text views, edit texts and a check box. inflate builds the view
 * from the layout resource and passes it to bind, and bind can also be called on a view inflated
 * elsewhere. bind checks each ID in the order the fields are declared and throws on the first one
 * absent, so a returned binding never holds a null field. All fields are final and set once, so
 * the binding reflects the hierarchy as it stood when bind ran.
 */
package kr.welmeto.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.welmeto.sdk.R;

public final class FragmentInquiryBinding implements ViewBinding {
  /**
   * The same object passed to bind. getRoot returns it unchanged, and when inflate attaches to a
   * parent it is the view that was added.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Each public field is filled from a view found below the root by its matching ID. The widget
   * there must be of the field's type, or the generic assignment in bind throws ClassCastException
   * instead of reaching the missing-ID path.
   */
  @NonNull
  public final ConstraintLayout clInquiryContainer;

  @NonNull
  public final TextView tvInquiryCampaignTitle;

  @NonNull
  public final TextView tvInquiryCampaign;

  @NonNull
  public final TextView tvInquiryName;

  @NonNull
  public final EditText etInquiryName;

  @NonNull
  public final TextView tvInquiryPhone;

  @NonNull
  public final EditText etInquiryPhone;

  @NonNull
  public final TextView tvInquiryEmail;

  @NonNull
  public final EditText etInquiryEmail;

  @NonNull
  public final TextView tvInquiryContent;

  @NonNull
  public final EditText etInquiryContents;

  @NonNull
  public final CheckBox cbInquiryAgree;

  /**
   * The privacy fields run 2, 3, 1, and bind looks them up and passes them in that same order.
   * They all share the TextView type, so reordering only one side would compile and silently swap
   * the views.
   */
  @NonNull
  public final TextView tvInquiryPrivacy2;

  @NonNull
  public final TextView tvInquiryPrivacy3;

  @NonNull
  public final TextView tvInquiryPrivacy1;

  @NonNull
  public final TextView tvInquirySend;

  /**
   * Parameters are positional and many share the TextView or EditText type, so the call in bind
   * must list views in exactly this order.
   */
  private FragmentInquiryBinding(@NonNull NestedScrollView rootView,
      @NonNull ConstraintLayout clInquiryContainer, @NonNull TextView tvInquiryCampaignTitle,
      @NonNull TextView tvInquiryCampaign, @NonNull TextView tvInquiryName,
      @NonNull EditText etInquiryName, @NonNull TextView tvInquiryPhone,
      @NonNull EditText etInquiryPhone, @NonNull TextView tvInquiryEmail,
      @NonNull EditText etInquiryEmail, @NonNull TextView tvInquiryContent,
      @NonNull EditText etInquiryContents, @NonNull CheckBox cbInquiryAgree,
      @NonNull TextView tvInquiryPrivacy2, @NonNull TextView tvInquiryPrivacy3,
      @NonNull TextView tvInquiryPrivacy1, @NonNull TextView tvInquirySend) {
    this.rootView = rootView;
    this.clInquiryContainer = clInquiryContainer;
    this.tvInquiryCampaignTitle = tvInquiryCampaignTitle;
    this.tvInquiryCampaign = tvInquiryCampaign;
    this.tvInquiryName = tvInquiryName;
    this.etInquiryName = etInquiryName;
    this.tvInquiryPhone = tvInquiryPhone;
    this.etInquiryPhone = etInquiryPhone;
    this.tvInquiryEmail = tvInquiryEmail;
    this.etInquiryEmail = etInquiryEmail;
    this.tvInquiryContent = tvInquiryContent;
    this.etInquiryContents = etInquiryContents;
    this.cbInquiryAgree = cbInquiryAgree;
    this.tvInquiryPrivacy2 = tvInquiryPrivacy2;
    this.tvInquiryPrivacy3 = tvInquiryPrivacy3;
    this.tvInquiryPrivacy1 = tvInquiryPrivacy1;
    this.tvInquirySend = tvInquirySend;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * A null parent means no LayoutParams are generated for the scroll view root, so its layout_
   * attributes have no effect until a parent assigns its own.
   */
  @NonNull
  public static FragmentInquiryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInquiryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding the view by hand makes the returned root the inflated layout
    // rather than the parent. A true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_inquiry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInquiryBinding bind(@NonNull View rootView) {
    // Reassigned before every lookup, so the value left after a break is always the ID whose view
    // came back null.
    int id;
    // A missing child breaks out of this block so the exception can name the ID that was not
    // found.
    missingId: {
      id = R.id.cl_inquiry_container;
      // findChildViewById searches the views below rootView, not rootView itself, and returns null
      // when rootView is not a ViewGroup, so that case stops at this first check.
      ConstraintLayout clInquiryContainer = ViewBindings.findChildViewById(rootView, id);
      if (clInquiryContainer == null) {
        break missingId;
      }

      id = R.id.tv_inquiry_campaign_title;
      TextView tvInquiryCampaignTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvInquiryCampaignTitle == null) {
        break missingId;
      }

      id = R.id.tv_inquiry_campaign;
      TextView tvInquiryCampaign = ViewBindings.findChildViewById(rootView, id);
      if (tvInquiryCampaign == null) {
        break missingId;
      }

      id = R.id.tv_inquiry_name;
      TextView tvInquiryName = ViewBindings.findChildViewById(rootView, id);
      if (tvInquiryName == null) {
        break missingId;
      }

      id = R.id.et_inquiry_name;
      // An ID present but on a different widget type throws ClassCastException on this assignment
      // rather than breaking out.
      EditText etInquiryName = ViewBindings.findChildViewById(rootView, id);
      if (etInquiryName == null) {
        break missingId;
      }

      id = R.id.tv_inquiry_phone;
      TextView tvInquiryPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvInquiryPhone == null) {
        break missingId;
      }

      id = R.id.et_inquiry_phone;
      EditText etInquiryPhone = ViewBindings.findChildViewById(rootView, id);
      if (etInquiryPhone == null) {
        break missingId;
      }

      id = R.id.tv_inquiry_email;
      TextView tvInquiryEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvInquiryEmail == null) {
        break missingId;
      }

      id = R.id.et_inquiry_email;
      EditText etInquiryEmail = ViewBindings.findChildViewById(rootView, id);
      if (etInquiryEmail == null) {
        break missingId;
      }

      id = R.id.tv_inquiry_content;
      TextView tvInquiryContent = ViewBindings.findChildViewById(rootView, id);
      if (tvInquiryContent == null) {
        break missingId;
      }

      id = R.id.et_inquiry_contents;
      EditText etInquiryContents = ViewBindings.findChildViewById(rootView, id);
      if (etInquiryContents == null) {
        break missingId;
      }

      id = R.id.cb_inquiry_agree;
      CheckBox cbInquiryAgree = ViewBindings.findChildViewById(rootView, id);
      if (cbInquiryAgree == null) {
        break missingId;
      }

      id = R.id.tv_inquiry_privacy2;
      TextView tvInquiryPrivacy2 = ViewBindings.findChildViewById(rootView, id);
      if (tvInquiryPrivacy2 == null) {
        break missingId;
      }

      id = R.id.tv_inquiry_privacy3;
      TextView tvInquiryPrivacy3 = ViewBindings.findChildViewById(rootView, id);
      if (tvInquiryPrivacy3 == null) {
        break missingId;
      }

      id = R.id.tv_inquiry_privacy1;
      TextView tvInquiryPrivacy1 = ViewBindings.findChildViewById(rootView, id);
      if (tvInquiryPrivacy1 == null) {
        break missingId;
      }

      // Checked last, so when several views are missing the message names the earliest in this
      // sequence. For example, if tv_inquiry_name and tv_inquiry_send are both absent, the break
      // at tv_inquiry_name fires first and that name is reported.
      id = R.id.tv_inquiry_send;
      TextView tvInquirySend = ViewBindings.findChildViewById(rootView, id);
      if (tvInquirySend == null) {
        break missingId;
      }

      // This cast throws ClassCastException unless the layout's root view is a NestedScrollView.
      return new FragmentInquiryBinding((NestedScrollView) rootView, clInquiryContainer,
          tvInquiryCampaignTitle, tvInquiryCampaign, tvInquiryName, etInquiryName, tvInquiryPhone,
          etInquiryPhone, tvInquiryEmail, etInquiryEmail, tvInquiryContent, etInquiryContents,
          cbInquiryAgree, tvInquiryPrivacy2, tvInquiryPrivacy3, tvInquiryPrivacy1, tvInquirySend);
    }
    // getResourceName yields the package:type/entry form. The thrown type is NullPointerException,
    // so a caller must catch that type to handle a mismatched layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
