/*
 * Wraps an already inflated bottom navigation view and offers no inflate. bind throws
 * NullPointerException on null and ClassCastException if the view is not a BottomNavigationView.
 */
package app.bindings;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class BottomNavBinding {
  @NonNull
  public final BottomNavigationView rootView;

  public BottomNavBinding(@NonNull BottomNavigationView rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public static BottomNavBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new BottomNavBinding((BottomNavigationView) rootView);
  }
}
