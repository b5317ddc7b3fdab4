package grid;

import android.app.Activity;

import navigation.NavigationDelegate;

/**
 * The tablet grid menu of a screen: it opens the screens its items name through the delegate.
 */
public interface GridComponent {

    void setGridClickListener(NavigationDelegate listener);

    /** Builds the grid for the screen's layout. */
    void setup(int layoutId, Activity activity);
}
