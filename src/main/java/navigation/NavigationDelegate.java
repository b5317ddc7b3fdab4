package navigation;

import android.content.Intent;

/**
 * Opens the screen an intent names, for the tab and grid menus.
 */
public interface NavigationDelegate {

    void routeIntent(Intent intent);
}
