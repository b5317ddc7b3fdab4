/*
 * Binds the promotions layout, a ViewPager with a CircleIndicator inside a FrameLayout root.
 * inflate creates R.layout.promotions, and its one-argument form uses no parent. bind requires the
 * indicator and the pager, throwing a NullPointerException naming the first missing id. The root
 * fills both rootView and containerLayout.
 */
package app.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import androidx.viewbinding.ViewBindings;

import com.banking.R;

import me.relex.circleindicator.CircleIndicator;

public final class PromotionsBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Holds the view with id accounts_indicator_xsell_top.
   */
  @NonNull
  public final CircleIndicator indicator;

  /**
   * Holds the view with id accounts_pager_xsell_top.
   */
  @NonNull
  public final ViewPager pager;

  @NonNull
  public final FrameLayout containerLayout;

  public PromotionsBinding(@NonNull FrameLayout rootView, @NonNull CircleIndicator indicator,
      @NonNull ViewPager pager, @NonNull FrameLayout containerLayout) {
    this.rootView = rootView;
    this.indicator = indicator;
    this.pager = pager;
    this.containerLayout = containerLayout;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PromotionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PromotionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lends layout params during inflation. When attachToParent is true, addView is called
    // on it, so it must not be null.
    View root = inflater.inflate(R.layout.promotions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PromotionsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.accounts_indicator_xsell_top;
      CircleIndicator indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.accounts_pager_xsell_top;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // Cast only after both views are found. A root of another type that holds them fails here
      // with ClassCastException.
      FrameLayout containerLayout = (FrameLayout) rootView;

      return new PromotionsBinding(containerLayout, indicator, pager, containerLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
