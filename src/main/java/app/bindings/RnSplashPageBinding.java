/*
 * Binds the splash page layout, a ConstraintLayout root holding a ReactRootView, to typed fields.
 * inflate creates R.layout.rn_splash_page_activity and delegates to bind. bind requires
 * rn_splash_page_screen_view and otherwise throws a NullPointerException naming it.
 */
package app.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.banking.R;
import com.facebook.react.ReactRootView;

public final class RnSplashPageBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ReactRootView reactRootView;

  public RnSplashPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ReactRootView reactRootView) {
    this.rootView = rootView;
    this.reactRootView = reactRootView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RnSplashPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RnSplashPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rn_splash_page_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RnSplashPageBinding bind(@NonNull View rootView) {
    // id is set just before the lookup so the message below can name the missing view. It is the
    // only required id in this layout.
    int id;
    missingId: {
      id = R.id.rn_splash_page_screen_view;
      ReactRootView reactRootView = ViewBindings.findChildViewById(rootView, id);
      if (reactRootView == null) {
        break missingId;
      }

      // The root is cast after the lookup, so a root that is not a ConstraintLayout fails here
      // with ClassCastException.
      return new RnSplashPageBinding((ConstraintLayout) rootView, reactRootView);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(
        rootView.getResources().getResourceName(id)));
  }
}
