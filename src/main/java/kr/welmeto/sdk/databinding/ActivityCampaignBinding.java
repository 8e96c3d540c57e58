/*
 * Gives typed, final references to the activity_campaign layout's root and five named children.
 * Either inflate overload builds the view tree and hands it to bind. bind looks up each child by
 * ID, in a fixed order, and then builds the binding, or throws an exception naming the first ID it
 * could not find. A binding stays tied to the one tree it was built from, so inflating again gives
 * a separate tree and a separate binding.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.welmeto.sdk.R;

public final class ActivityCampaignBinding implements ViewBinding {
  /**
   * rootView is private and reached only through getRoot, the single accessor the ViewBinding
   * interface requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clSelectCampaignContainer;

  @NonNull
  public final TextView tvSelectCampaign;

  @NonNull
  public final ImageView ivCampaignClose;

  @NonNull
  public final TextView tvCampaignTitle;

  @NonNull
  public final RecyclerView rvCampaign;

  /**
   * The constructor is private, so an instance comes only from bind, and only after bind has found
   * every child.
   */
  private ActivityCampaignBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clSelectCampaignContainer, @NonNull TextView tvSelectCampaign,
      @NonNull ImageView ivCampaignClose, @NonNull TextView tvCampaignTitle,
      @NonNull RecyclerView rvCampaign) {
    this.rootView = rootView;
    this.clSelectCampaignContainer = clSelectCampaignContainer;
    this.tvSelectCampaign = tvSelectCampaign;
    this.ivCampaignClose = ivCampaignClose;
    this.tvCampaignTitle = tvCampaignTitle;
    this.rvCampaign = rvCampaign;
  }

  /**
   * The return type narrows View to ConstraintLayout, so callers get the layout type without
   * casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * A null parent means the root's layout_ attributes get no LayoutParams, and the view is left
   * unattached for the caller to place.
   */
  @NonNull
  public static ActivityCampaignBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCampaignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding the view by hand makes the returned root the inflated layout
    // rather than the parent. A true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_campaign, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCampaignBinding bind(@NonNull View rootView) {
    // id is declared outside the labelled block so it still holds the failing ID after a break.
    int id;
    // A missing child breaks out of this block so the exception can name the ID that was not
    // found.
    missingId: {
      id = R.id.cl_select_campaign_container;
      ConstraintLayout clSelectCampaignContainer = ViewBindings.findChildViewById(rootView, id);
      if (clSelectCampaignContainer == null) {
        break missingId;
      }

      id = R.id.tv_select_campaign;
      TextView tvSelectCampaign = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectCampaign == null) {
        break missingId;
      }

      id = R.id.iv_campaign_close;
      ImageView ivCampaignClose = ViewBindings.findChildViewById(rootView, id);
      if (ivCampaignClose == null) {
        break missingId;
      }

      id = R.id.tv_campaign_title;
      TextView tvCampaignTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCampaignTitle == null) {
        break missingId;
      }

      id = R.id.rv_campaign;
      RecyclerView rvCampaign = ViewBindings.findChildViewById(rootView, id);
      if (rvCampaign == null) {
        break missingId;
      }

      // This cast throws ClassCastException unless the layout's root view is a ConstraintLayout.
      return new ActivityCampaignBinding((ConstraintLayout) rootView, clSelectCampaignContainer,
          tvSelectCampaign, ivCampaignClose, tvCampaignTitle, rvCampaign);
    }
    // getResourceName turns the int into a readable name. For example, a missing
    // tv_select_campaign is reported as package:id/tv_select_campaign.
    String missingId = rootView.getResources().getResourceName(id);
    // Lookups stop at the first absent view, so when several are missing only the earliest in this
    // order is named.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
