/*
 * Gives typed, final references to the activity_news_detail layout's root and its five required
 * children, including a CustomWebView and a LinearProgressIndicator. inflate builds the tree from
 * the layout resource and passes it to bind. bind resolves every child by ID before it calls the
 * private constructor, so a binding never holds a partial set of views. A missing child stops
 * binding with a NullPointerException that carries that child's resource name.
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

import com.google.android.material.progressindicator.LinearProgressIndicator;

import kr.welmeto.sdk.R;
import kr.welmeto.sdk.core.ui.webview.CustomWebView;

public final class ActivityNewsDetailBinding implements ViewBinding {
  /**
   * Kept private; getRoot is the only way out, as ViewBinding expects.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvNewsWriting;

  @NonNull
  public final TextView tvProgressPercent;

  @NonNull
  public final ImageView ivDetailClose;

  @NonNull
  public final LinearProgressIndicator pgPointReceiveState;

  @NonNull
  public final CustomWebView wvDetail;

  /**
   * Only bind calls this, once every argument has been checked for null.
   */
  private ActivityNewsDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvNewsWriting, @NonNull TextView tvProgressPercent,
      @NonNull ImageView ivDetailClose, @NonNull LinearProgressIndicator pgPointReceiveState,
      @NonNull CustomWebView wvDetail) {
    this.rootView = rootView;
    this.tvNewsWriting = tvNewsWriting;
    this.tvProgressPercent = tvProgressPercent;
    this.ivDetailClose = ivDetailClose;
    this.pgPointReceiveState = pgPointReceiveState;
    this.wvDetail = wvDetail;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The parent is null, so the root's layout_ attributes are not applied as LayoutParams and
   * nothing is attached.
   */
  @NonNull
  public static ActivityNewsDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewsDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding the view by hand makes the returned root the inflated layout
    // rather than the parent. A true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_news_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewsDetailBinding bind(@NonNull View rootView) {
    // Each lookup overwrites id before it checks, so on a break id names the view that failed.
    int id;
    // A missing child breaks out of this block so the exception can name the ID that was not
    // found.
    missingId: {
      id = R.id.tv_news_writing;
      TextView tvNewsWriting = ViewBindings.findChildViewById(rootView, id);
      if (tvNewsWriting == null) {
        break missingId;
      }

      id = R.id.tv_progress_percent;
      TextView tvProgressPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvProgressPercent == null) {
        break missingId;
      }

      id = R.id.iv_detail_close;
      ImageView ivDetailClose = ViewBindings.findChildViewById(rootView, id);
      if (ivDetailClose == null) {
        break missingId;
      }

      id = R.id.pg_point_receive_state;
      // findChildViewById returns a generic view that is cast to the declared type here. A view
      // with this ID but of another class would throw ClassCastException rather than break.
      LinearProgressIndicator pgPointReceiveState = ViewBindings.findChildViewById(rootView, id);
      if (pgPointReceiveState == null) {
        break missingId;
      }

      id = R.id.wv_detail;
      // wv_detail must be a CustomWebView, and it is checked last, so an absent web view is
      // reported only when every earlier view was found.
      CustomWebView wvDetail = ViewBindings.findChildViewById(rootView, id);
      if (wvDetail == null) {
        break missingId;
      }

      // This cast throws ClassCastException unless the layout's root view is a ConstraintLayout.
      return new ActivityNewsDetailBinding((ConstraintLayout) rootView, tvNewsWriting,
          tvProgressPercent, ivDetailClose, pgPointReceiveState, wvDetail);
    }
    // This line is reached only through a break, never after the return inside the block.
    String missingId = rootView.getResources().getResourceName(id);
    // The message joins a fixed prefix and the resource name, for example "Missing required view
    // with ID: package:id/wv_detail".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
