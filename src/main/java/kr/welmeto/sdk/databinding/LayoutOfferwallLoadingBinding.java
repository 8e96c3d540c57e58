/*
 * Binds layout_offerwall_loading, a ConstraintLayout root containing a ProgressBar. Unlike the
 * bindings whose fields are all looked up, clBaseLoading is the root view itself, so it and
 * getRoot return the same object. bind casts the root first and then looks up pg_loading, the only
 * child that can be missing.
 */
package kr.welmeto.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.welmeto.sdk.R;

public final class LayoutOfferwallLoadingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same instance as rootView. bind assigns it by cast rather than lookup, so it can never be
   * reported as missing.
   */
  @NonNull
  public final ConstraintLayout clBaseLoading;

  @NonNull
  public final ProgressBar pgLoading;

  private LayoutOfferwallLoadingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clBaseLoading, @NonNull ProgressBar pgLoading) {
    this.rootView = rootView;
    this.clBaseLoading = clBaseLoading;
    this.pgLoading = pgLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * A null parent gives the root no LayoutParams, so its layout_ attributes take effect only once
   * a parent assigns params.
   */
  @NonNull
  public static LayoutOfferwallLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutOfferwallLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding the view by hand makes the returned root the inflated layout
    // rather than the parent. A true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.layout_offerwall_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutOfferwallLoadingBinding bind(@NonNull View rootView) {
    // Assigned only for pg_loading, the single lookup, so the exception can name only that ID.
    int id;
    // A missing child breaks out of this block so the exception can name the ID that was not
    // found.
    missingId: {
      // The layout's root carries this ID, which an <include> with its own ID replaces, so the
      // field is the root view itself rather than a looked-up child.
      ConstraintLayout clBaseLoading = (ConstraintLayout) rootView;

      // The cast above has already run, so a root of another type throws ClassCastException before
      // this lookup is tried.
      id = R.id.pg_loading;
      ProgressBar pgLoading = ViewBindings.findChildViewById(rootView, id);
      if (pgLoading == null) {
        break missingId;
      }

      // This cast throws ClassCastException unless the layout's root view is a ConstraintLayout.
      return new LayoutOfferwallLoadingBinding((ConstraintLayout) rootView, clBaseLoading,
          pgLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
