/*
 * Gives typed, final references to the activity_service layout's root, five direct children and
 * the binding of an included loading layout. inflate builds the tree and passes it to bind. bind
 * resolves each child by ID, then binds the included layout through
 * LayoutOfferwallLoadingBinding.bind, and only then builds this binding. A missing view ends in a
 * NullPointerException naming its ID.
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
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import kr.welmeto.sdk.R;

public final class ActivityServiceBinding implements ViewBinding {
  /**
   * Private; getRoot exposes it for the ViewBinding interface.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clServiceHeader;

  @NonNull
  public final ImageView ivServiceBack;

  @NonNull
  public final TextView tvServiceName;

  @NonNull
  public final TabLayout tlServiceTab;

  @NonNull
  public final ViewPager2 vpService;

  /**
   * This field holds a binding, not a view. The included layout's views are reached through that
   * binding's own fields.
   */
  @NonNull
  public final LayoutOfferwallLoadingBinding layoutOfferwallLoading;

  /**
   * The constructor is private, so every instance comes from bind with all references already
   * found.
   */
  private ActivityServiceBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clServiceHeader, @NonNull ImageView ivServiceBack,
      @NonNull TextView tvServiceName, @NonNull TabLayout tlServiceTab,
      @NonNull ViewPager2 vpService,
      @NonNull LayoutOfferwallLoadingBinding layoutOfferwallLoading) {
    this.rootView = rootView;
    this.clServiceHeader = clServiceHeader;
    this.ivServiceBack = ivServiceBack;
    this.tvServiceName = tvServiceName;
    this.tlServiceTab = tlServiceTab;
    this.vpService = vpService;
    this.layoutOfferwallLoading = layoutOfferwallLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the tree is built without LayoutParams from a parent and is
   * left unattached.
   */
  @NonNull
  public static ActivityServiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding the view by hand makes the returned root the inflated layout
    // rather than the parent. A true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_service, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityServiceBinding bind(@NonNull View rootView) {
    // id is declared before the block so that, after a break, it still holds the last ID tried.
    int id;
    // A missing child breaks out of this block so the exception can name the ID that was not
    // found.
    missingId: {
      id = R.id.cl_service_header;
      ConstraintLayout clServiceHeader = ViewBindings.findChildViewById(rootView, id);
      if (clServiceHeader == null) {
        break missingId;
      }

      id = R.id.iv_service_back;
      ImageView ivServiceBack = ViewBindings.findChildViewById(rootView, id);
      if (ivServiceBack == null) {
        break missingId;
      }

      id = R.id.tv_service_name;
      TextView tvServiceName = ViewBindings.findChildViewById(rootView, id);
      if (tvServiceName == null) {
        break missingId;
      }

      id = R.id.tl_service_tab;
      TabLayout tlServiceTab = ViewBindings.findChildViewById(rootView, id);
      if (tlServiceTab == null) {
        break missingId;
      }

      id = R.id.vp_service;
      ViewPager2 vpService = ViewBindings.findChildViewById(rootView, id);
      if (vpService == null) {
        break missingId;
      }

      id = R.id.layout_offerwall_loading;
      // The lookup is typed as View because the include's root class is set by the included
      // layout, not by this one.
      View layoutOfferwallLoading = ViewBindings.findChildViewById(rootView, id);
      if (layoutOfferwallLoading == null) {
        break missingId;
      }
      // An <include> is bound through the included layout's own binding.
      LayoutOfferwallLoadingBinding binding_layoutOfferwallLoading =
          LayoutOfferwallLoadingBinding.bind(layoutOfferwallLoading);

      // This cast throws ClassCastException unless the layout's root view is a ConstraintLayout.
      return new ActivityServiceBinding((ConstraintLayout) rootView, clServiceHeader, ivServiceBack,
          tvServiceName, tlServiceTab, vpService, binding_layoutOfferwallLoading);
    }
    // Reached only after a break; getResourceName turns the int, for example the one for
    // vp_service, into package:id/vp_service.
    String missingId = rootView.getResources().getResourceName(id);
    // Lookups stop at the first absent view, so when several are missing only the earliest in this
    // order is named.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
