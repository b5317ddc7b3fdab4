/*
 * Gives typed access to the accounts_widget_loading_view resource: a LinearLayout root with two
 * parallel sets of loading placeholders plus one shared divider. Each set has a card, a shimmer
 * layout, a constraint layout, and top, middle and bottom cards. bind looks up all thirteen child
 * views in a fixed order and stops at the first one missing. The id variable then still holds that
 * view's id, which is resolved to a resource name for the exception. inflate never attaches during
 * inflation and adds the root to parent afterwards only when attachToParent is true.
 */
package app.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.banking.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.card.MaterialCardView;

public final class AccountsWidgetLoadingViewBinding {
  @NonNull public final LinearLayout rootView;

  @NonNull public final MaterialCardView bottomViewFirst;

  @NonNull public final MaterialCardView bottomViewSecond;

  @NonNull public final MaterialCardView cardViewFirst;

  @NonNull public final MaterialCardView cardViewSecond;

  @NonNull public final View divider;

  @NonNull public final MaterialCardView middleViewFirst;

  @NonNull public final MaterialCardView middleViewSecond;

  @NonNull public final ShimmerFrameLayout shimmerLayoutFirst;

  @NonNull public final ShimmerFrameLayout shimmerLayoutSecond;

  @NonNull public final MaterialCardView topViewFirst;

  @NonNull public final MaterialCardView topViewSecond;

  @NonNull public final ConstraintLayout widgetLayoutFirst;

  @NonNull public final ConstraintLayout widgetLayoutSecond;

  /**
   * Each argument is stored as given and nothing is checked, so code calling the constructor
   * directly must pass the real views in parameter order.
   */
  public AccountsWidgetLoadingViewBinding(
      @NonNull LinearLayout rootView,
      @NonNull MaterialCardView cardViewFirst,
      @NonNull MaterialCardView cardViewSecond,
      @NonNull ShimmerFrameLayout shimmerLayoutFirst,
      @NonNull ShimmerFrameLayout shimmerLayoutSecond,
      @NonNull ConstraintLayout widgetLayoutFirst,
      @NonNull ConstraintLayout widgetLayoutSecond,
      @NonNull MaterialCardView bottomViewFirst,
      @NonNull MaterialCardView bottomViewSecond,
      @NonNull View divider,
      @NonNull MaterialCardView middleViewFirst,
      @NonNull MaterialCardView middleViewSecond,
      @NonNull MaterialCardView topViewFirst,
      @NonNull MaterialCardView topViewSecond) {
    this.rootView = rootView;
    this.bottomViewFirst = bottomViewFirst;
    this.bottomViewSecond = bottomViewSecond;
    this.cardViewFirst = cardViewFirst;
    this.cardViewSecond = cardViewSecond;
    this.divider = divider;
    this.middleViewFirst = middleViewFirst;
    this.middleViewSecond = middleViewSecond;
    this.shimmerLayoutFirst = shimmerLayoutFirst;
    this.shimmerLayoutSecond = shimmerLayoutSecond;
    this.topViewFirst = topViewFirst;
    this.topViewSecond = topViewSecond;
    this.widgetLayoutFirst = widgetLayoutFirst;
    this.widgetLayoutSecond = widgetLayoutSecond;
  }

  @NonNull
  public static AccountsWidgetLoadingViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.accounts_widget_loading_view, parent, false);
    // When attachToParent is true, parent must not be null even though it is marked nullable,
    // since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountsWidgetLoadingViewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one is named in the exception.
    int id;
    // Lookups run in this order, so when several views are absent the exception names the earliest
    // one in this sequence, not the first one in the layout.
    missingId: {
      // Resource ids do not match field names here: accountsLoadingCardViewFirst fills
      // cardViewFirst, and the next five ids follow the same pattern for the second card and for
      // the shimmer and widget layouts.
      id = R.id.accountsLoadingCardViewFirst;
      MaterialCardView cardViewFirst = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (cardViewFirst == null) {
        break missingId;
      }

      id = R.id.accountsLoadingCardViewSecond;
      MaterialCardView cardViewSecond = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (cardViewSecond == null) {
        break missingId;
      }

      id = R.id.accountsLoadingViewShimmerLayoutFirst;
      ShimmerFrameLayout shimmerLayoutFirst = (ShimmerFrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (shimmerLayoutFirst == null) {
        break missingId;
      }

      id = R.id.accountsLoadingViewShimmerLayoutSecond;
      ShimmerFrameLayout shimmerLayoutSecond = (ShimmerFrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (shimmerLayoutSecond == null) {
        break missingId;
      }

      id = R.id.accountsWidgetLoadingViewLayoutFirst;
      ConstraintLayout widgetLayoutFirst = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (widgetLayoutFirst == null) {
        break missingId;
      }

      id = R.id.accountsWidgetLoadingViewLayoutSecond;
      ConstraintLayout widgetLayoutSecond = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (widgetLayoutSecond == null) {
        break missingId;
      }

      id = R.id.bottomViewFirst;
      MaterialCardView bottomViewFirst = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (bottomViewFirst == null) {
        break missingId;
      }

      id = R.id.bottomViewSecond;
      MaterialCardView bottomViewSecond = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (bottomViewSecond == null) {
        break missingId;
      }

      id = R.id.divider;
      // The divider is kept as a plain View with no cast, so a view of any class carrying this id
      // is accepted.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.middleViewFirst;
      MaterialCardView middleViewFirst = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (middleViewFirst == null) {
        break missingId;
      }

      id = R.id.middleViewSecond;
      MaterialCardView middleViewSecond = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (middleViewSecond == null) {
        break missingId;
      }

      id = R.id.topViewFirst;
      MaterialCardView topViewFirst = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (topViewFirst == null) {
        break missingId;
      }

      id = R.id.topViewSecond;
      MaterialCardView topViewSecond = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
      if (topViewSecond == null) {
        break missingId;
      }

      // The root is cast without a check, so a root that is not a LinearLayout fails here with
      // ClassCastException after all children were found.
      return new AccountsWidgetLoadingViewBinding((LinearLayout) rootView, cardViewFirst, cardViewSecond,
          shimmerLayoutFirst, shimmerLayoutSecond, widgetLayoutFirst, widgetLayoutSecond, bottomViewFirst,
          bottomViewSecond, divider, middleViewFirst, middleViewSecond, topViewFirst, topViewSecond);
    }
    // Reached only through a break, when id names the missing view. For example, with
    // middleViewSecond absent the ten earlier lookups succeed and the message ends with the name
    // of R.id.middleViewSecond.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
