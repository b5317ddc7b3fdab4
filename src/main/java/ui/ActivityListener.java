package ui;

import android.app.Activity;

/** Something bound to a screen's life; the screen detaches it when it is destroyed. */
public interface ActivityListener {

    void detach(Activity activity);
}
