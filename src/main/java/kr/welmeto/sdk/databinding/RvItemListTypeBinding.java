/*
 * Gives typed access to the six child views of the rv_item_list_type row layout, so code filling a
 * row never searches the view tree again. Both inflate overloads create the layout and pass it to
 * bind. bind looks up each child by ID in a fixed order and builds an instance only when every
 * lookup succeeds. The first ID that is not found stops the lookup and is reported by name in a
 * NullPointerException. All fields are final and set once by the private constructor, so a binding
 * refers to one inflated layout for its whole life.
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

public final class RvItemListTypeBinding implements ViewBinding {
  /**
   * Kept private and returned through getRoot, which is typed as ConstraintLayout so callers need
   * no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clBackgroundContainer;

  @NonNull
  public final ImageView ivListNewsThumbnail;

  @NonNull
  public final ImageView ivListThumbnail;

  @NonNull
  public final TextView tvListType;

  @NonNull
  public final TextView tvListTitle;

  @NonNull
  public final TextView tvListPoint;

  /**
   * Private, so an instance can only come from bind after all six children were found non-null.
   */
  private RvItemListTypeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clBackgroundContainer, @NonNull ImageView ivListNewsThumbnail,
      @NonNull ImageView ivListThumbnail, @NonNull TextView tvListType,
      @NonNull TextView tvListTitle, @NonNull TextView tvListPoint) {
    this.rootView = rootView;
    this.clBackgroundContainer = clBackgroundContainer;
    this.ivListNewsThumbnail = ivListNewsThumbnail;
    this.ivListThumbnail = ivListThumbnail;
    this.tvListType = tvListType;
    this.tvListTitle = tvListTitle;
    this.tvListPoint = tvListPoint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemListTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater does not turn the root's layout_ attributes into
    // LayoutParams; the container that later adds the view decides them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemListTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding the view by hand makes the returned root the inflated layout
    // rather than the parent. A true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.rv_item_list_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so a missing child throws with the view already attached to parent.
    return bind(root);
  }

  @NonNull
  public static RvItemListTypeBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block, so after a break it still holds the ID whose lookup
    // failed.
    int id;
    // A missing child breaks out of this block so the exception can name the ID that was not
    // found.
    missingId: {
      id = R.id.cl_background_container;
      // Lookups run in declaration order. For example, if tv_list_type is absent, the first three
      // succeed and id is R.id.tv_list_type when the block is left.
      ConstraintLayout clBackgroundContainer = ViewBindings.findChildViewById(rootView, id);
      if (clBackgroundContainer == null) {
        break missingId;
      }

      id = R.id.iv_list_news_thumbnail;
      ImageView ivListNewsThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivListNewsThumbnail == null) {
        break missingId;
      }

      id = R.id.iv_list_thumbnail;
      ImageView ivListThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivListThumbnail == null) {
        break missingId;
      }

      id = R.id.tv_list_type;
      TextView tvListType = ViewBindings.findChildViewById(rootView, id);
      if (tvListType == null) {
        break missingId;
      }

      id = R.id.tv_list_title;
      TextView tvListTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvListTitle == null) {
        break missingId;
      }

      id = R.id.tv_list_point;
      TextView tvListPoint = ViewBindings.findChildViewById(rootView, id);
      if (tvListPoint == null) {
        break missingId;
      }

      // This cast throws ClassCastException unless the layout's root view is a ConstraintLayout.
      return new RvItemListTypeBinding((ConstraintLayout) rootView, clBackgroundContainer,
          ivListNewsThumbnail, ivListThumbnail, tvListType, tvListTitle, tvListPoint);
    }
    // getResourceName returns the full package:type/entry name, so the message shows which layout
    // entry is missing; it throws Resources.NotFoundException for an ID the resources do not know.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
