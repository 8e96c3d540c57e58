/*
 * Gives typed access to the five child views of the rv_item_top_campaign banner page, which
 * TopCampaignAdapter inflates for each page holder. inflate builds the layout and always finishes
 * in bind. bind resolves the image, the three labels and the dim view in a fixed order and builds
 * a binding only when all are present. Otherwise it throws a NullPointerException naming the first
 * missing ID.
 */
package kr.welmeto.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.welmeto.sdk.R;
import kr.welmeto.sdk.core.ui.view.TopCropImageView;

public final class RvItemTopCampaignBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as TopCropImageView. If the view under this ID has another class, the assignment in bind
   * throws ClassCastException instead of returning a binding.
   */
  @NonNull
  public final TopCropImageView ivTopCampaign;

  @NonNull
  public final TextView tvTopCampaignPoint;

  @NonNull
  public final TextView tvTopCampaignState;

  @NonNull
  public final TextView tvTopCampaignTitle;

  /**
   * A plain View, so any view class placed under v_top_campaign_dim passes bind.
   */
  @NonNull
  public final View vTopCampaignDim;

  private RvItemTopCampaignBinding(@NonNull ConstraintLayout rootView,
      @NonNull TopCropImageView ivTopCampaign, @NonNull TextView tvTopCampaignPoint,
      @NonNull TextView tvTopCampaignState, @NonNull TextView tvTopCampaignTitle,
      @NonNull View vTopCampaignDim) {
    this.rootView = rootView;
    this.ivTopCampaign = ivTopCampaign;
    this.tvTopCampaignPoint = tvTopCampaignPoint;
    this.tvTopCampaignState = tvTopCampaignState;
    this.tvTopCampaignTitle = tvTopCampaignTitle;
    this.vTopCampaignDim = vTopCampaignDim;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemTopCampaignBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes stay unapplied until the view is added to
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemTopCampaignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding the view by hand makes the returned root the inflated layout
    // rather than the parent. A true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.rv_item_top_campaign, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Attachment comes before bind, so a missing child throws with the page already added to
    // parent.
    return bind(root);
  }

  @NonNull
  public static RvItemTopCampaignBinding bind(@NonNull View rootView) {
    // Keeps the ID of the lookup in progress, so the code after the block can name it.
    int id;
    // A missing child breaks out of this block so the exception can name the ID that was not
    // found.
    missingId: {
      // Lookups stop at the first failure. For example, a layout without tv_top_campaign_state
      // fails on the third lookup, and the message names that ID even if later ones are missing
      // too.
      id = R.id.iv_top_campaign;
      TopCropImageView ivTopCampaign = ViewBindings.findChildViewById(rootView, id);
      if (ivTopCampaign == null) {
        break missingId;
      }

      id = R.id.tv_top_campaign_point;
      TextView tvTopCampaignPoint = ViewBindings.findChildViewById(rootView, id);
      if (tvTopCampaignPoint == null) {
        break missingId;
      }

      id = R.id.tv_top_campaign_state;
      TextView tvTopCampaignState = ViewBindings.findChildViewById(rootView, id);
      if (tvTopCampaignState == null) {
        break missingId;
      }

      id = R.id.tv_top_campaign_title;
      TextView tvTopCampaignTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTopCampaignTitle == null) {
        break missingId;
      }

      id = R.id.v_top_campaign_dim;
      View vTopCampaignDim = ViewBindings.findChildViewById(rootView, id);
      if (vTopCampaignDim == null) {
        break missingId;
      }

      // This cast throws ClassCastException unless the layout's root view is a ConstraintLayout.
      return new RvItemTopCampaignBinding((ConstraintLayout) rootView, ivTopCampaign,
          tvTopCampaignPoint, tvTopCampaignState, tvTopCampaignTitle, vTopCampaignDim);
    }
    // Gives the full package:type/entry name; an ID unknown to the resources throws
    // Resources.NotFoundException here instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
