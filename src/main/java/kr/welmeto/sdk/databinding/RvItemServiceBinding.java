/*
 * Gives typed access to the five child views of the rv_item_service row layout. inflate builds the
 * layout and always ends in bind. bind resolves the children one after another and constructs the
 * binding only when none is missing. On the first missing child it throws a NullPointerException
 * naming that ID, so a layout edit that drops or renames a view fails as soon as a row is bound,
 * not later when a field is used.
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

public final class RvItemServiceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clServiceContainer;

  @NonNull
  public final TextView tvServiceTitle;

  @NonNull
  public final TextView tvServiceDate;

  @NonNull
  public final TextView tvBadge;

  @NonNull
  public final TextView tvServicePoint;

  private RvItemServiceBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clServiceContainer, @NonNull TextView tvServiceTitle,
      @NonNull TextView tvServiceDate, @NonNull TextView tvBadge,
      @NonNull TextView tvServicePoint) {
    this.rootView = rootView;
    this.clServiceContainer = clServiceContainer;
    this.tvServiceTitle = tvServiceTitle;
    this.tvServiceDate = tvServiceDate;
    this.tvBadge = tvBadge;
    this.tvServicePoint = tvServicePoint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemServiceBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and no attachment leaves the root's layout_ attributes unapplied until some
    // container adds the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding the view by hand makes the returned root the inflated layout
    // rather than the parent. A true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.rv_item_service, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Attachment happens before bind, so a lookup failure leaves the inflated view already added
    // to parent.
    return bind(root);
  }

  @NonNull
  public static RvItemServiceBinding bind(@NonNull View rootView) {
    // Holds the ID of the current lookup and stays readable after the break, for the error
    // message.
    int id;
    // A missing child breaks out of this block so the exception can name the ID that was not
    // found.
    missingId: {
      // Order matters only for which ID is reported. If both tv_badge and tv_service_point are
      // missing, id is R.id.tv_badge, because that lookup fails first.
      id = R.id.cl_service_container;
      ConstraintLayout clServiceContainer = ViewBindings.findChildViewById(rootView, id);
      if (clServiceContainer == null) {
        break missingId;
      }

      id = R.id.tv_service_title;
      TextView tvServiceTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvServiceTitle == null) {
        break missingId;
      }

      id = R.id.tv_service_date;
      TextView tvServiceDate = ViewBindings.findChildViewById(rootView, id);
      if (tvServiceDate == null) {
        break missingId;
      }

      id = R.id.tv_badge;
      TextView tvBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvBadge == null) {
        break missingId;
      }

      id = R.id.tv_service_point;
      TextView tvServicePoint = ViewBindings.findChildViewById(rootView, id);
      if (tvServicePoint == null) {
        break missingId;
      }

      // This cast throws ClassCastException unless the layout's root view is a ConstraintLayout.
      return new RvItemServiceBinding((ConstraintLayout) rootView, clServiceContainer,
          tvServiceTitle, tvServiceDate, tvBadge, tvServicePoint);
    }
    // The resource name is the full package:type/entry form; an ID unknown to the resources makes
    // this call throw Resources.NotFoundException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
