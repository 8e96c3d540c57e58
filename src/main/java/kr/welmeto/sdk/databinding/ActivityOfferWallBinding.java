/*
 * Gives typed, final references to the activity_offer_wall layout's root and twelve named
 * children: headers, images, two ViewPager2 pagers, a TabLayout, an AppBarLayout and containers.
 * Both inflate overloads end in bind, which is also the entry point for a tree the caller already
 * has. bind resolves the children one by one in a fixed order and builds the binding only after
 * all twelve are found. The first absent ID makes bind throw a NullPointerException naming that
 * ID, so no binding with empty fields is ever returned.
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
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import kr.welmeto.sdk.R;
import kr.welmeto.sdk.core.ui.view.TopCropImageView;

public final class ActivityOfferWallBinding implements ViewBinding {
  /**
   * rootView is private and reached through getRoot, the accessor ViewBinding requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clHeader;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvOfferwallTitle;

  @NonNull
  public final ImageView ivService;

  @NonNull
  public final AppBarLayout abContainerBanner;

  @NonNull
  public final ConstraintLayout clTopCampaignsContainer;

  /**
   * vpTopCampaigns and vpCampaignContainer are distinct ViewPager2 instances found under different
   * IDs. Code that sets adapters or callbacks must pick the right one by field.
   */
  @NonNull
  public final ViewPager2 vpTopCampaigns;

  /**
   * The field name follows the tv_campagin_page ID, so renaming the ID in the layout would change
   * this field name as well.
   */
  @NonNull
  public final TextView tvCampaginPage;

  @NonNull
  public final ConstraintLayout clDefaultBannerContainer;

  /**
   * The type is TopCropImageView, not a plain ImageView, so callers can use its own methods
   * without casting.
   */
  @NonNull
  public final TopCropImageView ivDefaultBanner;

  @NonNull
  public final TabLayout tlTabs;

  @NonNull
  public final ViewPager2 vpCampaignContainer;

  @NonNull
  public final ConstraintLayout clPrivacyAgreeBg;

  /**
   * A private constructor means every instance passes through bind, where each argument has been
   * checked for null.
   */
  private ActivityOfferWallBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clHeader, @NonNull ImageView ivClose,
      @NonNull TextView tvOfferwallTitle, @NonNull ImageView ivService,
      @NonNull AppBarLayout abContainerBanner, @NonNull ConstraintLayout clTopCampaignsContainer,
      @NonNull ViewPager2 vpTopCampaigns, @NonNull TextView tvCampaginPage,
      @NonNull ConstraintLayout clDefaultBannerContainer, @NonNull TopCropImageView ivDefaultBanner,
      @NonNull TabLayout tlTabs, @NonNull ViewPager2 vpCampaignContainer,
      @NonNull ConstraintLayout clPrivacyAgreeBg) {
    this.rootView = rootView;
    this.clHeader = clHeader;
    this.ivClose = ivClose;
    this.tvOfferwallTitle = tvOfferwallTitle;
    this.ivService = ivService;
    this.abContainerBanner = abContainerBanner;
    this.clTopCampaignsContainer = clTopCampaignsContainer;
    this.vpTopCampaigns = vpTopCampaigns;
    this.tvCampaginPage = tvCampaginPage;
    this.clDefaultBannerContainer = clDefaultBannerContainer;
    this.ivDefaultBanner = ivDefaultBanner;
    this.tlTabs = tlTabs;
    this.vpCampaignContainer = vpCampaignContainer;
    this.clPrivacyAgreeBg = clPrivacyAgreeBg;
  }

  /**
   * The return type narrows to ConstraintLayout, which matches the cast bind applies to the root.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The parent is null and attachToParent is false, so the root gets no LayoutParams from layout_
   * attributes and stays detached.
   */
  @NonNull
  public static ActivityOfferWallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOfferWallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding the view by hand makes the returned root the inflated layout
    // rather than the parent. A true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_offer_wall, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The rootView passed in must be a tree inflated from this layout. A tree from another layout
   * fails at the first lookup whose ID it lacks, or at the root cast.
   */
  @NonNull
  public static ActivityOfferWallBinding bind(@NonNull View rootView) {
    // id is declared outside the block so its last value survives a break and can be turned into a
    // name below.
    int id;
    // A missing child breaks out of this block so the exception can name the ID that was not
    // found.
    missingId: {
      // The order of lookups decides which ID is reported when several are missing. For example,
      // if both cl_header and tl_tabs are absent, only cl_header is named.
      id = R.id.cl_header;
      ConstraintLayout clHeader = ViewBindings.findChildViewById(rootView, id);
      if (clHeader == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tv_offerwall_title;
      TextView tvOfferwallTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOfferwallTitle == null) {
        break missingId;
      }

      id = R.id.iv_service;
      ImageView ivService = ViewBindings.findChildViewById(rootView, id);
      if (ivService == null) {
        break missingId;
      }

      id = R.id.ab_container_banner;
      AppBarLayout abContainerBanner = ViewBindings.findChildViewById(rootView, id);
      if (abContainerBanner == null) {
        break missingId;
      }

      id = R.id.cl_top_campaigns_container;
      ConstraintLayout clTopCampaignsContainer = ViewBindings.findChildViewById(rootView, id);
      if (clTopCampaignsContainer == null) {
        break missingId;
      }

      id = R.id.vp_top_campaigns;
      ViewPager2 vpTopCampaigns = ViewBindings.findChildViewById(rootView, id);
      if (vpTopCampaigns == null) {
        break missingId;
      }

      id = R.id.tv_campagin_page;
      TextView tvCampaginPage = ViewBindings.findChildViewById(rootView, id);
      if (tvCampaginPage == null) {
        break missingId;
      }

      id = R.id.cl_default_banner_container;
      ConstraintLayout clDefaultBannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (clDefaultBannerContainer == null) {
        break missingId;
      }

      id = R.id.iv_default_banner;
      // The lookup result is cast to TopCropImageView here. A view with this ID but of another
      // class throws ClassCastException instead of taking the break.
      TopCropImageView ivDefaultBanner = ViewBindings.findChildViewById(rootView, id);
      if (ivDefaultBanner == null) {
        break missingId;
      }

      id = R.id.tl_tabs;
      TabLayout tlTabs = ViewBindings.findChildViewById(rootView, id);
      if (tlTabs == null) {
        break missingId;
      }

      id = R.id.vp_campaign_container;
      ViewPager2 vpCampaignContainer = ViewBindings.findChildViewById(rootView, id);
      if (vpCampaignContainer == null) {
        break missingId;
      }

      id = R.id.cl_privacy_agree_bg;
      ConstraintLayout clPrivacyAgreeBg = ViewBindings.findChildViewById(rootView, id);
      if (clPrivacyAgreeBg == null) {
        break missingId;
      }

      // This cast throws ClassCastException unless the layout's root view is a ConstraintLayout.
      return new ActivityOfferWallBinding((ConstraintLayout) rootView, clHeader, ivClose,
          tvOfferwallTitle, ivService, abContainerBanner, clTopCampaignsContainer, vpTopCampaigns,
          tvCampaginPage, clDefaultBannerContainer, ivDefaultBanner, tlTabs, vpCampaignContainer,
          clPrivacyAgreeBg);
    }
    // Only a break reaches this point; a full set of views returns from inside the block.
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName gives a name such as package:id/cl_privacy_agree_bg, so the message points
    // at the exact layout entry.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
