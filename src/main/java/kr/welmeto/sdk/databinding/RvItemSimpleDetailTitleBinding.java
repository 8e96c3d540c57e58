/*
 * Binds the rv_item_simple_detail_title layout to typed fields: inflate builds the view tree and
 * passes it to bind, which finds the one required TextView and wraps it with the root
 * ConstraintLayout. A missing child makes bind throw instead of returning a partial binding.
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

public final class RvItemSimpleDetailTitleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView clDetailCampaignContainer;

  private RvItemSimpleDetailTitleBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView clDetailCampaignContainer) {
    this.rootView = rootView;
    this.clDetailCampaignContainer = clDetailCampaignContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemSimpleDetailTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemSimpleDetailTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout root itself rather than the parent, so attaching is
    // handled separately below.
    View root = inflater.inflate(R.layout.rv_item_simple_detail_title, parent, false);
    if (attachToParent) {
      // Only reached when attachToParent is true, so parent must then be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemSimpleDetailTitleBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labeled block to the shared error path, with id still
    // holding the missing ID.
    missingId: {
      id = R.id.cl_detail_campaign_container;
      TextView clDetailCampaignContainer = ViewBindings.findChildViewById(rootView, id);
      if (clDetailCampaignContainer == null) {
        break missingId;
      }

      return new RvItemSimpleDetailTitleBinding((ConstraintLayout) rootView,
          clDetailCampaignContainer);
    }
    // The numeric ID is turned into its resource name so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
