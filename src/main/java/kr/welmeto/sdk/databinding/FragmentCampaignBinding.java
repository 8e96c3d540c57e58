/*
 * Gives typed, final references to the fragment_campaign layout's root and eight named children:
 * two RecyclerViews, two ImageViews, a ProgressBar, a TextView and two ConstraintLayouts. inflate
 * builds the tree and passes it to bind. bind resolves each child by ID in a fixed order and
 * returns a binding only when all eight are found. The first missing ID stops bind with a
 * NullPointerException naming that ID, so no binding ever holds a partial set of views.
 */
package kr.welmeto.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.welmeto.sdk.R;

public final class FragmentCampaignBinding implements ViewBinding {
  /**
   * Private; getRoot is the accessor the ViewBinding interface requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clTopBar;

  /**
   * rvSubCategory and rvAll are two separate RecyclerView instances, so adapters and layout
   * managers must be set on each one.
   */
  @NonNull
  public final RecyclerView rvSubCategory;

  @NonNull
  public final ImageView ivSort;

  @NonNull
  public final ImageView ivUiType;

  @NonNull
  public final RecyclerView rvAll;

  @NonNull
  public final ProgressBar pgCampaignLoading;

  @NonNull
  public final TextView tvAllState;

  @NonNull
  public final ConstraintLayout clFab;

  /**
   * The constructor is private, so every instance comes from bind with all references already
   * checked.
   */
  private FragmentCampaignBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clTopBar, @NonNull RecyclerView rvSubCategory,
      @NonNull ImageView ivSort, @NonNull ImageView ivUiType, @NonNull RecyclerView rvAll,
      @NonNull ProgressBar pgCampaignLoading, @NonNull TextView tvAllState,
      @NonNull ConstraintLayout clFab) {
    this.rootView = rootView;
    this.clTopBar = clTopBar;
    this.rvSubCategory = rvSubCategory;
    this.ivSort = ivSort;
    this.ivUiType = ivUiType;
    this.rvAll = rvAll;
    this.pgCampaignLoading = pgCampaignLoading;
    this.tvAllState = tvAllState;
    this.clFab = clFab;
  }

  /**
   * The return type narrows to ConstraintLayout, matching the cast on the root in bind.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * A null parent and false leave the tree detached, and the root's layout_ attributes do not
   * become LayoutParams.
   */
  @NonNull
  public static FragmentCampaignBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Pass a real parent whenever attachToParent is true; with a null parent, the parent.addView
   * call below throws.
   */
  @NonNull
  public static FragmentCampaignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding the view by hand makes the returned root the inflated layout
    // rather than the parent. A true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_campaign, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCampaignBinding bind(@NonNull View rootView) {
    // id is declared before the block so it still holds the failing ID once a break leaves the
    // block.
    int id;
    // A missing child breaks out of this block so the exception can name the ID that was not
    // found.
    missingId: {
      id = R.id.cl_top_bar;
      ConstraintLayout clTopBar = ViewBindings.findChildViewById(rootView, id);
      if (clTopBar == null) {
        break missingId;
      }

      id = R.id.rv_sub_category;
      RecyclerView rvSubCategory = ViewBindings.findChildViewById(rootView, id);
      if (rvSubCategory == null) {
        break missingId;
      }

      id = R.id.iv_sort;
      ImageView ivSort = ViewBindings.findChildViewById(rootView, id);
      if (ivSort == null) {
        break missingId;
      }

      id = R.id.iv_ui_type;
      ImageView ivUiType = ViewBindings.findChildViewById(rootView, id);
      if (ivUiType == null) {
        break missingId;
      }

      id = R.id.rv_all;
      RecyclerView rvAll = ViewBindings.findChildViewById(rootView, id);
      if (rvAll == null) {
        break missingId;
      }

      id = R.id.pg_campaign_loading;
      // The result is cast to ProgressBar here. A view with this ID but of another class throws
      // ClassCastException instead of taking the break.
      ProgressBar pgCampaignLoading = ViewBindings.findChildViewById(rootView, id);
      if (pgCampaignLoading == null) {
        break missingId;
      }

      id = R.id.tv_all_state;
      TextView tvAllState = ViewBindings.findChildViewById(rootView, id);
      if (tvAllState == null) {
        break missingId;
      }

      id = R.id.cl_fab;
      // cl_fab is checked last, so it is reported missing only when the other seven views were all
      // found.
      ConstraintLayout clFab = ViewBindings.findChildViewById(rootView, id);
      if (clFab == null) {
        break missingId;
      }

      // This cast throws ClassCastException unless the layout's root view is a ConstraintLayout.
      return new FragmentCampaignBinding((ConstraintLayout) rootView, clTopBar, rvSubCategory,
          ivSort, ivUiType, rvAll, pgCampaignLoading, tvAllState, clFab);
    }
    // Only a break reaches here. getResourceName gives a name such as package:id/rv_all for the
    // stored int.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception names just the first missing view; any other absent views stay unreported
    // until that one is restored.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
