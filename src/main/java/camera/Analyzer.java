package camera;

import android.app.Activity;

/**
 * Stand-in for the live-frame check analyzer. Finding a check in camera frames needs the camera
 * (a device, not rebuilt here), so this one starts and stops but never reports the frame aligned:
 * the auto-capture countdown does not start and the picture is taken by hand.
 */
public class Analyzer {
    private boolean started;

    public Analyzer(Activity activity) {
    }

    /** Starts analysing preview frames. */
    public void capture() {
        started = true;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isAligned() {
        return false;
    }

    public void stop() {
        started = false;
    }
}
