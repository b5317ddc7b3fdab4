/*
 * Binds the home page variant whose content area is an RNAccountsView. It also holds the toolbar,
 * the included bottom navigation and two optional frames inside a FrameLayout root. inflate
 * creates R.layout.activity_home_page_rn and passes it to bind. bind requires bottom_nav_include,
 * homePageToolbarLayout and rn_view, and throws a NullPointerException naming the first of these
 * that is missing. primeFrame and secondFrame are null when the layout lacks them.
 */
package app.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.banking.R;
import com.banking.accounts.ui.RNAccountsView;
import com.banking.home.ui.HomePageToolbar;

public final class HomePageRnBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final BottomNavBinding bottomNavInclude;

  @NonNull
  public final HomePageToolbar homePageToolbar;

  @Nullable
  public final FrameLayout primeFrame;

  @NonNull
  public final FrameLayout containerLayout;

  @NonNull
  public final RNAccountsView rnView;

  @Nullable
  public final FrameLayout secondFrame;

  public HomePageRnBinding(@NonNull FrameLayout rootView, @NonNull BottomNavBinding bottomNavInclude,
      @NonNull HomePageToolbar homePageToolbar, @Nullable FrameLayout primeFrame,
      @NonNull FrameLayout containerLayout, @NonNull RNAccountsView rnView,
      @Nullable FrameLayout secondFrame) {
    this.rootView = rootView;
    this.bottomNavInclude = bottomNavInclude;
    this.homePageToolbar = homePageToolbar;
    this.primeFrame = primeFrame;
    this.containerLayout = containerLayout;
    this.rnView = rnView;
    this.secondFrame = secondFrame;
  }

  @NonNull
  public FrameLayout getRoot() {
    // Returns the same FrameLayout object as containerLayout.
    return rootView;
  }

  @NonNull
  public static HomePageRnBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add getRoot() to a
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomePageRnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params during inflation. The root is attached by addView only
    // when asked, and that call needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_home_page_rn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomePageRnBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    // The prime and second frames are optional and may be null.
    int id;
    missingId: {
      id = R.id.bottom_nav_include;
      View bottomNavInclude = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavInclude == null) {
        break missingId;
      }
      // Converts the included view into a BottomNavBinding, which casts it to
      // BottomNavigationView.
      BottomNavBinding binding_bottomNavInclude = BottomNavBinding.bind(bottomNavInclude);

      id = R.id.homePageToolbarLayout;
      HomePageToolbar homePageToolbar = ViewBindings.findChildViewById(rootView, id);
      if (homePageToolbar == null) {
        break missingId;
      }

      // This optional lookup leaves id unchanged, so it can never be the name in the missing-view
      // message.
      FrameLayout primeFrame = ViewBindings.findChildViewById(rootView, R.id.prime_frame);

      // Cast after the first two required lookups. A root that holds those views but is not a
      // FrameLayout fails here with ClassCastException.
      FrameLayout containerLayout = (FrameLayout) rootView;

      id = R.id.rn_view;
      RNAccountsView rnView = ViewBindings.findChildViewById(rootView, id);
      if (rnView == null) {
        break missingId;
      }

      FrameLayout secondFrame = ViewBindings.findChildViewById(rootView, R.id.second_frame);

      // containerLayout fills both the rootView and containerLayout parameters.
      return new HomePageRnBinding(containerLayout, binding_bottomNavInclude,
          homePageToolbar, primeFrame, containerLayout, rnView, secondFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
