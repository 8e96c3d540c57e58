/*
 * Binds rv_item_etc, a ConstraintLayout root with a nested ConstraintLayout and one TextView.
 * inflate builds the view and hands it to bind. bind checks cl_etc_container and then tv_etc_title
 * and throws NullPointerException naming the first one absent.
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

public final class RvItemEtcBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found by lookup below the root, so it is a distinct view from rootView although both are
   * ConstraintLayouts.
   */
  @NonNull
  public final ConstraintLayout clEtcContainer;

  @NonNull
  public final TextView tvEtcTitle;

  private RvItemEtcBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clEtcContainer, @NonNull TextView tvEtcTitle) {
    this.rootView = rootView;
    this.clEtcContainer = clEtcContainer;
    this.tvEtcTitle = tvEtcTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * A null parent leaves the root without generated LayoutParams, so its layout_ sizes are
   * dropped.
   */
  @NonNull
  public static RvItemEtcBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemEtcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding the view by hand makes the returned root the inflated layout
    // rather than the parent. A true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.rv_item_etc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemEtcBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup, so after a break it names the view that came back null.
    int id;
    // A missing child breaks out of this block so the exception can name the ID that was not
    // found.
    missingId: {
      id = R.id.cl_etc_container;
      ConstraintLayout clEtcContainer = ViewBindings.findChildViewById(rootView, id);
      if (clEtcContainer == null) {
        break missingId;
      }

      // Reached only after cl_etc_container was found; if both are absent the exception names
      // cl_etc_container.
      id = R.id.tv_etc_title;
      TextView tvEtcTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEtcTitle == null) {
        break missingId;
      }

      // This cast throws ClassCastException unless the layout's root view is a ConstraintLayout.
      return new RvItemEtcBinding((ConstraintLayout) rootView, clEtcContainer, tvEtcTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
