package slider;

import android.app.Activity;

import grid.GridComponent;
import navigation.NavigationDelegate;

/**
 * The animated grid menu of logged-in screens; it is set up for the screen's orientation.
 */
public interface SliderMenu extends GridComponent {

    void configureForOrientation(int orientation, Activity activity);

    @Override
    void setGridClickListener(NavigationDelegate listener);

    @Override
    default void setup(int layoutId, Activity activity) {
        configureForOrientation(activity.getResources().getConfiguration().orientation, activity);
    }
}
