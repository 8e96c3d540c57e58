/*
 * Gives typed, final references to the activity_simple_detail layout's root, ten direct children
 * and the bindings of three included layouts: a detail card, a detail list and a loading layout.
 * inflate builds the tree and passes it to bind. bind walks the IDs in a fixed order and binds
 * each included layout as soon as its root is found. It returns only when every view and nested
 * binding is in place. The first absent ID stops the walk with a NullPointerException carrying
 * that ID's resource name.
 */
package kr.welmeto.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.welmeto.sdk.R;

public final class ActivitySimpleDetailBinding implements ViewBinding {
  /**
   * rootView is private and exposed only through getRoot, as ViewBinding requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clDetailTitle;

  @NonNull
  public final TextView tvDetailTitle;

  @NonNull
  public final ImageView ivSimpleDetailClose;

  @NonNull
  public final ConstraintLayout clDetailCampaignContainer;

  @NonNull
  public final ConstraintLayout clDetailMainContainer;

  @NonNull
  public final ConstraintLayout clDetailTitleContainer;

  /**
   * These two fields are bindings of included layouts, not views. Their contents are reached
   * through the nested bindings' own fields.
   */
  @NonNull
  public final LayoutCampaignDetailCardBinding layoutCampaignDetailCard;

  @NonNull
  public final LayoutCampaignDetailListBinding layoutCampaignDetailList;

  @NonNull
  public final TextView tvCampaignDetailDes;

  @NonNull
  public final ConstraintLayout clDescriptionContainer;

  @NonNull
  public final TextView tvCampaignDetailDesDetail;

  @NonNull
  public final TextView tvCta;

  /**
   * The binding of the included loading layout. Like the two above, it is held as a binding and
   * not as a view.
   */
  @NonNull
  public final LayoutOfferwallLoadingBinding layoutOfferwallLoading;

  /**
   * The constructor is private, so callers get instances only from bind, after every argument has
   * been found.
   */
  private ActivitySimpleDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clDetailTitle, @NonNull TextView tvDetailTitle,
      @NonNull ImageView ivSimpleDetailClose, @NonNull ConstraintLayout clDetailCampaignContainer,
      @NonNull ConstraintLayout clDetailMainContainer,
      @NonNull ConstraintLayout clDetailTitleContainer,
      @NonNull LayoutCampaignDetailCardBinding layoutCampaignDetailCard,
      @NonNull LayoutCampaignDetailListBinding layoutCampaignDetailList,
      @NonNull TextView tvCampaignDetailDes, @NonNull ConstraintLayout clDescriptionContainer,
      @NonNull TextView tvCampaignDetailDesDetail, @NonNull TextView tvCta,
      @NonNull LayoutOfferwallLoadingBinding layoutOfferwallLoading) {
    this.rootView = rootView;
    this.clDetailTitle = clDetailTitle;
    this.tvDetailTitle = tvDetailTitle;
    this.ivSimpleDetailClose = ivSimpleDetailClose;
    this.clDetailCampaignContainer = clDetailCampaignContainer;
    this.clDetailMainContainer = clDetailMainContainer;
    this.clDetailTitleContainer = clDetailTitleContainer;
    this.layoutCampaignDetailCard = layoutCampaignDetailCard;
    this.layoutCampaignDetailList = layoutCampaignDetailList;
    this.tvCampaignDetailDes = tvCampaignDetailDes;
    this.clDescriptionContainer = clDescriptionContainer;
    this.tvCampaignDetailDesDetail = tvCampaignDetailDesDetail;
    this.tvCta = tvCta;
    this.layoutOfferwallLoading = layoutOfferwallLoading;
  }

  /**
   * The return type is ConstraintLayout, which matches the cast applied to the root in bind.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * A null parent means no LayoutParams come from the root's layout_ attributes, and the tree
   * stays detached.
   */
  @NonNull
  public static ActivitySimpleDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySimpleDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding the view by hand makes the returned root the inflated layout
    // rather than the parent. A true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_simple_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The view passed in must come from this layout. With any other tree, binding stops at the first
   * ID it lacks or at the root cast.
   */
  @NonNull
  public static ActivitySimpleDetailBinding bind(@NonNull View rootView) {
    // id is declared outside the block so the failing ID survives a break and can be named below.
    int id;
    // A missing child breaks out of this block so the exception can name the ID that was not
    // found.
    missingId: {
      id = R.id.cl_detail_title;
      ConstraintLayout clDetailTitle = ViewBindings.findChildViewById(rootView, id);
      if (clDetailTitle == null) {
        break missingId;
      }

      id = R.id.tv_detail_title;
      TextView tvDetailTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailTitle == null) {
        break missingId;
      }

      id = R.id.iv_simple_detail_close;
      ImageView ivSimpleDetailClose = ViewBindings.findChildViewById(rootView, id);
      if (ivSimpleDetailClose == null) {
        break missingId;
      }

      id = R.id.cl_detail_campaign_container;
      ConstraintLayout clDetailCampaignContainer = ViewBindings.findChildViewById(rootView, id);
      if (clDetailCampaignContainer == null) {
        break missingId;
      }

      id = R.id.cl_detail_main_container;
      ConstraintLayout clDetailMainContainer = ViewBindings.findChildViewById(rootView, id);
      if (clDetailMainContainer == null) {
        break missingId;
      }

      id = R.id.cl_detail_title_container;
      ConstraintLayout clDetailTitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (clDetailTitleContainer == null) {
        break missingId;
      }

      id = R.id.layout_campaign_detail_card;
      // The include is looked up as a plain View because its root class is set by the included
      // layout.
      View layoutCampaignDetailCard = ViewBindings.findChildViewById(rootView, id);
      if (layoutCampaignDetailCard == null) {
        break missingId;
      }
      // An <include> is bound through the included layout's own binding.
      LayoutCampaignDetailCardBinding binding_layoutCampaignDetailCard =
          LayoutCampaignDetailCardBinding.bind(layoutCampaignDetailCard);

      // The card is bound before this lookup, so an exception from
      // LayoutCampaignDetailCardBinding.bind leaves the method before the list's ID is checked.
      id = R.id.layout_campaign_detail_list;
      View layoutCampaignDetailList = ViewBindings.findChildViewById(rootView, id);
      if (layoutCampaignDetailList == null) {
        break missingId;
      }
      // An <include> is bound through the included layout's own binding.
      LayoutCampaignDetailListBinding binding_layoutCampaignDetailList =
          LayoutCampaignDetailListBinding.bind(layoutCampaignDetailList);

      id = R.id.tv_campaign_detail_des;
      TextView tvCampaignDetailDes = ViewBindings.findChildViewById(rootView, id);
      if (tvCampaignDetailDes == null) {
        break missingId;
      }

      id = R.id.cl_description_container;
      ConstraintLayout clDescriptionContainer = ViewBindings.findChildViewById(rootView, id);
      if (clDescriptionContainer == null) {
        break missingId;
      }

      id = R.id.tv_campaign_detail_des_detail;
      TextView tvCampaignDetailDesDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvCampaignDetailDesDetail == null) {
        break missingId;
      }

      id = R.id.tv_cta;
      // tv_cta is looked up after the three description views, so a missing CTA is reported only
      // when every earlier view was found.
      TextView tvCta = ViewBindings.findChildViewById(rootView, id);
      if (tvCta == null) {
        break missingId;
      }

      id = R.id.layout_offerwall_loading;
      // The loading include is checked last, so its nested bind runs only after every other view
      // and both earlier includes are bound.
      View layoutOfferwallLoading = ViewBindings.findChildViewById(rootView, id);
      if (layoutOfferwallLoading == null) {
        break missingId;
      }
      // An <include> is bound through the included layout's own binding.
      LayoutOfferwallLoadingBinding binding_layoutOfferwallLoading =
          LayoutOfferwallLoadingBinding.bind(layoutOfferwallLoading);

      // This cast throws ClassCastException unless the layout's root view is a ConstraintLayout.
      return new ActivitySimpleDetailBinding((ConstraintLayout) rootView, clDetailTitle,
          tvDetailTitle, ivSimpleDetailClose, clDetailCampaignContainer, clDetailMainContainer,
          clDetailTitleContainer, binding_layoutCampaignDetailCard,
          binding_layoutCampaignDetailList, tvCampaignDetailDes, clDescriptionContainer,
          tvCampaignDetailDesDetail, tvCta, binding_layoutOfferwallLoading);
    }
    // Only a break reaches this point. getResourceName turns, for example, the int for tv_cta into
    // package:id/tv_cta.
    String missingId = rootView.getResources().getResourceName(id);
    // When several views are missing, only the first in lookup order is named. For example, if
    // both tv_detail_title and tv_cta are absent, only tv_detail_title is reported.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
