package camera;

import android.app.Activity;

/**
 * Stand-in for the live-frame check analyzer of the camera (a device, not rebuilt here): it has no
 * live frames to analyse, and reports the frame aligned while a picture is in view of the camera
 * (DeviceCamera, the run's input).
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
        return started && DeviceCamera.seesSomething();
    }

    public void stop() {
        started = false;
    }
}
