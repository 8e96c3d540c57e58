/*
 * Turns the fragment_history layout into typed references: a ConstraintLayout root holding a
 * RecyclerView and a TextView. Callers can use inflate, which builds the view from the layout
 * resource and hands it to bind. They can also call bind on a view they already have. bind looks
 * the children up by ID in a fixed order and stops at the first one absent, so every instance it
 * returns holds non-null views.
 */
package kr.welmeto.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import kr.welmeto.sdk.R;

public final class FragmentHistoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvHistory;

  @NonNull
  public final TextView tvHistoryEmpty;

  /**
   * Private, so instances come only from bind, after every argument has been found.
   */
  private FragmentHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvHistory, @NonNull TextView tvHistoryEmpty) {
    this.rootView = rootView;
    this.rvHistory = rvHistory;
    this.tvHistoryEmpty = tvHistoryEmpty;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflater creates no LayoutParams for the root, so its layout_
   * attributes are dropped; use the three-argument form to size the view for a known container.
   */
  @NonNull
  public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding the view by hand makes the returned root the inflated layout
    // rather than the parent. A true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHistoryBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still holds the ID that came back null. For
    // example, a missing tv_history_empty leaves id at R.id.tv_history_empty, and the message
    // names that entry.
    int id;
    // A missing child breaks out of this block so the exception can name the ID that was not
    // found.
    missingId: {
      id = R.id.rv_history;
      RecyclerView rvHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvHistory == null) {
        break missingId;
      }

      id = R.id.tv_history_empty;
      TextView tvHistoryEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvHistoryEmpty == null) {
        break missingId;
      }

      // This cast throws ClassCastException unless the layout's root view is a ConstraintLayout.
      return new FragmentHistoryBinding((ConstraintLayout) rootView, rvHistory, tvHistoryEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
