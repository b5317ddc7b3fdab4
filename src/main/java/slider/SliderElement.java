package slider;

import android.app.Activity;

import grid.GridComponent;
import navigation.NavigationDelegate;

/**
 * A grid menu that slides over the login screen; it is set up by attaching it to the screen.
 */
public interface SliderElement extends GridComponent {

    void attachToActivity(int viewId, Activity activity);

    @Override
    void setGridClickListener(NavigationDelegate listener);

    @Override
    default void setup(int layoutId, Activity activity) {
        attachToActivity(layoutId, activity);
    }
}
