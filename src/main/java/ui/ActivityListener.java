package ui;

import android.app.Activity;

/**
 * Something attached to an activity that must let go of it when the activity is destroyed.
 */
public interface ActivityListener {

    void detach(Activity activity);
}
