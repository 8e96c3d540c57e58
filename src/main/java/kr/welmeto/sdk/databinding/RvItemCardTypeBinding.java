/*
 * Binds rv_item_card_type, a ConstraintLayout root with two ImageViews, a nested ConstraintLayout
 * and three TextViews. inflate builds the view from the resource and passes it to bind. bind
 * checks the six IDs in declaration order and throws NullPointerException naming the first one
 * absent. Five of the IDs, with the same view types, are also bound by
 * LayoutCampaignDetailCardBinding; iv_card_news_thumbnail is the extra one, and it is checked
 * first.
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

public final class RvItemCardTypeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCardNewsThumbnail;

  @NonNull
  public final ImageView ivCardThumbnail;

  @NonNull
  public final ConstraintLayout clBottomContainer;

  @NonNull
  public final TextView tvCardType;

  @NonNull
  public final TextView tvCardTitle;

  @NonNull
  public final TextView tvCardPoint;

  /**
   * The two ImageView and three TextView parameters are positional. Swapping ivCardNewsThumbnail
   * and ivCardThumbnail in bind's call would compile and bind each field to the other image.
   */
  private RvItemCardTypeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivCardNewsThumbnail, @NonNull ImageView ivCardThumbnail,
      @NonNull ConstraintLayout clBottomContainer, @NonNull TextView tvCardType,
      @NonNull TextView tvCardTitle, @NonNull TextView tvCardPoint) {
    this.rootView = rootView;
    this.ivCardNewsThumbnail = ivCardNewsThumbnail;
    this.ivCardThumbnail = ivCardThumbnail;
    this.clBottomContainer = clBottomContainer;
    this.tvCardType = tvCardType;
    this.tvCardTitle = tvCardTitle;
    this.tvCardPoint = tvCardPoint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent no LayoutParams are generated, so the root's layout_ sizes are ignored
   * until a parent supplies its own.
   */
  @NonNull
  public static RvItemCardTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing a parent with attachToParent false sizes the root from that parent without adding it.
   * This is the combination needed when a RecyclerView, which attaches item views itself, is the
   * parent.
   */
  @NonNull
  public static RvItemCardTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding the view by hand makes the returned root the inflated layout
    // rather than the parent. A true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.rv_item_card_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemCardTypeBinding bind(@NonNull View rootView) {
    // Set before each lookup, so the value left after a break identifies the missing view.
    int id;
    // A missing child breaks out of this block so the exception can name the ID that was not
    // found.
    missingId: {
      // Checked first, so if both thumbnails are absent the message names iv_card_news_thumbnail.
      id = R.id.iv_card_news_thumbnail;
      ImageView ivCardNewsThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivCardNewsThumbnail == null) {
        break missingId;
      }

      id = R.id.iv_card_thumbnail;
      ImageView ivCardThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivCardThumbnail == null) {
        break missingId;
      }

      id = R.id.cl_bottom_container;
      ConstraintLayout clBottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (clBottomContainer == null) {
        break missingId;
      }

      id = R.id.tv_card_type;
      TextView tvCardType = ViewBindings.findChildViewById(rootView, id);
      if (tvCardType == null) {
        break missingId;
      }

      id = R.id.tv_card_title;
      TextView tvCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCardTitle == null) {
        break missingId;
      }

      id = R.id.tv_card_point;
      TextView tvCardPoint = ViewBindings.findChildViewById(rootView, id);
      if (tvCardPoint == null) {
        break missingId;
      }

      // This cast throws ClassCastException unless the layout's root view is a ConstraintLayout.
      return new RvItemCardTypeBinding((ConstraintLayout) rootView, ivCardNewsThumbnail,
          ivCardThumbnail, clBottomContainer, tvCardType, tvCardTitle, tvCardPoint);
    }
    // The message carries the full package:type/entry name from getResourceName, not the raw int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
