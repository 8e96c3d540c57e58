/*
 * Binds rv_item_icon_type, a ConstraintLayout root with two ImageViews, a nested ConstraintLayout
 * and three TextViews, to typed fields. inflate builds the view and passes it to bind. bind looks
 * each ID up below the root in declaration order, and on the first null it breaks out and throws
 * NullPointerException naming that ID. When all six are found, the root is cast and the private
 * constructor stores every view, so no field of a returned binding is null.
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

public final class RvItemIconTypeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivIconNewsThumbnail;

  @NonNull
  public final ImageView ivIconThumbnail;

  @NonNull
  public final ConstraintLayout clIconBottomContainer;

  @NonNull
  public final TextView tvIconType;

  @NonNull
  public final TextView tvIconTitle;

  @NonNull
  public final TextView tvIconPoint;

  /**
   * The parameters are positional, with two ImageViews and three TextViews of the same type in a
   * row. bind must pass ivIconNewsThumbnail before ivIconThumbnail, and type, title, point in that
   * order, or views are swapped with no compile error.
   */
  private RvItemIconTypeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivIconNewsThumbnail, @NonNull ImageView ivIconThumbnail,
      @NonNull ConstraintLayout clIconBottomContainer, @NonNull TextView tvIconType,
      @NonNull TextView tvIconTitle, @NonNull TextView tvIconPoint) {
    this.rootView = rootView;
    this.ivIconNewsThumbnail = ivIconNewsThumbnail;
    this.ivIconThumbnail = ivIconThumbnail;
    this.clIconBottomContainer = clIconBottomContainer;
    this.tvIconType = tvIconType;
    this.tvIconTitle = tvIconTitle;
    this.tvIconPoint = tvIconPoint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflater creates no LayoutParams for the root, so its layout_
   * attributes have no effect until it is added to a parent.
   */
  @NonNull
  public static RvItemIconTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent with attachToParent false gives the root LayoutParams from that parent
   * without adding it. RecyclerView attaches item views itself, so false is the value to pass
   * there.
   */
  @NonNull
  public static RvItemIconTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding the view by hand makes the returned root the inflated layout
    // rather than the parent. A true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.rv_item_icon_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemIconTypeBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up, so the value left after a break is the one reported.
    int id;
    // A missing child breaks out of this block so the exception can name the ID that was not
    // found.
    missingId: {
      // Checked first, so if both thumbnails are missing the message names iv_icon_news_thumbnail.
      id = R.id.iv_icon_news_thumbnail;
      ImageView ivIconNewsThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivIconNewsThumbnail == null) {
        break missingId;
      }

      id = R.id.iv_icon_thumbnail;
      ImageView ivIconThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivIconThumbnail == null) {
        break missingId;
      }

      id = R.id.cl_icon_bottom_container;
      ConstraintLayout clIconBottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (clIconBottomContainer == null) {
        break missingId;
      }

      id = R.id.tv_icon_type;
      TextView tvIconType = ViewBindings.findChildViewById(rootView, id);
      if (tvIconType == null) {
        break missingId;
      }

      id = R.id.tv_icon_title;
      TextView tvIconTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvIconTitle == null) {
        break missingId;
      }

      id = R.id.tv_icon_point;
      TextView tvIconPoint = ViewBindings.findChildViewById(rootView, id);
      if (tvIconPoint == null) {
        break missingId;
      }

      // This cast throws ClassCastException unless the layout's root view is a ConstraintLayout.
      return new RvItemIconTypeBinding((ConstraintLayout) rootView, ivIconNewsThumbnail,
          ivIconThumbnail, clIconBottomContainer, tvIconType, tvIconTitle, tvIconPoint);
    }
    // getResourceName maps the int ID to its package:type/entry name, so the message shows which
    // icon child the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
