/*
 * Binds the home page layout: a CoordinatorLayout with a scroll area, toolbar, accounts widget,
 * promo and template frames, and an included bottom navigation bar. inflate creates
 * R.layout.activity_home_page and delegates to bind, and the one-argument form inflates with no
 * parent. bind checks the required views in field order, turns the included navigation view into a
 * BottomNavBinding, and throws a NullPointerException naming the first missing required id.
 * dualPane, singlePane, primeFrame and secondFrame may stay null, so callers must null-check them
 * before use.
 */
package app.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.banking.R;
import com.banking.accounts.ui.AccountsWidget;
import com.banking.home.ui.HomePageToolbar;

public final class HomePageBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final ImageView accountBackgroundImage;

  @NonNull
  public final AccountsWidget accountsWidget;

  @NonNull
  public final BottomNavBinding bottomNavInclude;

  @NonNull
  public final FrameLayout bottomPromoFrame;

  /**
   * Null when the inflated layout has no dual_pane view. bind never fails because of its absence.
   */
  @Nullable
  public final LinearLayout dualPane;

  @NonNull
  public final ImageView gradientImage;

  @NonNull
  public final HomePageToolbar homePageToolbar;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @Nullable
  public final FrameLayout primeFrame;

  @Nullable
  public final FrameLayout secondFrame;

  @Nullable
  public final LinearLayout singlePane;

  @NonNull
  public final FrameLayout templateCardBottom;

  @NonNull
  public final FrameLayout templateCardTop;

  @NonNull
  public final FrameLayout topPromoFrame;

  public HomePageBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView accountBackgroundImage, @NonNull AccountsWidget accountsWidget,
      @NonNull BottomNavBinding bottomNavInclude, @NonNull FrameLayout bottomPromoFrame,
      @Nullable LinearLayout dualPane, @NonNull ImageView gradientImage,
      @NonNull HomePageToolbar homePageToolbar, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull NestedScrollView nestedScrollView, @Nullable FrameLayout primeFrame,
      @Nullable FrameLayout secondFrame, @Nullable LinearLayout singlePane,
      @NonNull FrameLayout templateCardBottom, @NonNull FrameLayout templateCardTop,
      @NonNull FrameLayout topPromoFrame) {
    this.rootView = rootView;
    this.accountBackgroundImage = accountBackgroundImage;
    this.accountsWidget = accountsWidget;
    this.bottomNavInclude = bottomNavInclude;
    this.bottomPromoFrame = bottomPromoFrame;
    this.dualPane = dualPane;
    this.gradientImage = gradientImage;
    this.homePageToolbar = homePageToolbar;
    this.coordinatorLayout = coordinatorLayout;
    this.nestedScrollView = nestedScrollView;
    this.primeFrame = primeFrame;
    this.secondFrame = secondFrame;
    this.singlePane = singlePane;
    this.templateCardBottom = templateCardBottom;
    this.templateCardTop = templateCardTop;
    this.topPromoFrame = topPromoFrame;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomePageBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no parent-derived layout params and stays unattached, so
    // the caller must place getRoot() in a view hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater use it for layout params. With
    // attachToParent true, parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.activity_home_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomePageBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    // The pane and frame views are optional and may be null.
    int id;
    missingId: {
      id = R.id.account_background_image;
      ImageView accountBackgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (accountBackgroundImage == null) {
        break missingId;
      }

      id = R.id.accounts_widget;
      AccountsWidget accountsWidget = ViewBindings.findChildViewById(rootView, id);
      if (accountsWidget == null) {
        break missingId;
      }

      id = R.id.bottom_nav_include;
      View bottomNavInclude = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavInclude == null) {
        break missingId;
      }
      // Reached only after the include was found. BottomNavBinding.bind casts it, so the included
      // root must be a BottomNavigationView or bind throws ClassCastException here.
      BottomNavBinding binding_bottomNavInclude = BottomNavBinding.bind(bottomNavInclude);

      id = R.id.bottom_promo_frame;
      FrameLayout bottomPromoFrame = ViewBindings.findChildViewById(rootView, id);
      if (bottomPromoFrame == null) {
        break missingId;
      }

      // Looked up without assigning id, so this lookup never leads to the break, and a later
      // missing required view is still reported under its own id.
      LinearLayout dualPane = ViewBindings.findChildViewById(rootView, R.id.dual_pane);

      id = R.id.gradient_image;
      ImageView gradientImage = ViewBindings.findChildViewById(rootView, id);
      if (gradientImage == null) {
        break missingId;
      }

      id = R.id.homePageToolbarLayout;
      HomePageToolbar homePageToolbar = ViewBindings.findChildViewById(rootView, id);
      if (homePageToolbar == null) {
        break missingId;
      }

      // The root is cast only after the earlier lookups. A root of another type that still
      // contains those views fails here with ClassCastException rather than with the missing-view
      // message.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      FrameLayout primeFrame = ViewBindings.findChildViewById(rootView, R.id.prime_frame);

      FrameLayout secondFrame = ViewBindings.findChildViewById(rootView, R.id.second_frame);

      LinearLayout singlePane = ViewBindings.findChildViewById(rootView, R.id.single_pane);

      id = R.id.template_card_bottom;
      FrameLayout templateCardBottom = ViewBindings.findChildViewById(rootView, id);
      if (templateCardBottom == null) {
        break missingId;
      }

      id = R.id.template_card_top;
      FrameLayout templateCardTop = ViewBindings.findChildViewById(rootView, id);
      if (templateCardTop == null) {
        break missingId;
      }

      id = R.id.top_promo_frame;
      FrameLayout topPromoFrame = ViewBindings.findChildViewById(rootView, id);
      if (topPromoFrame == null) {
        break missingId;
      }

      // coordinatorLayout is passed twice, as rootView and as the coordinatorLayout field, so both
      // fields refer to one object.
      return new HomePageBinding(coordinatorLayout, accountBackgroundImage,
          accountsWidget, binding_bottomNavInclude, bottomPromoFrame, dualPane, gradientImage,
          homePageToolbar, coordinatorLayout, nestedScrollView, primeFrame, secondFrame, singlePane,
          templateCardBottom, templateCardTop, topPromoFrame);
    }
    // Example: with every view present except template_card_top, id was last set to
    // R.id.template_card_top before the break, so that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
