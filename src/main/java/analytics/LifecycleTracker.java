package analytics;

import android.content.Context;

import com.adobe.adms.measurement.ADMS_MeasurementBase;

/**
 * Follows the app's activities for the measurement: a launch is tracked when the first activity starts after all
 * had stopped.
 */
public final class LifecycleTracker {
    private final ADMS_MeasurementBase measurement;
    private int started;

    public LifecycleTracker(ADMS_MeasurementBase measurement) {
        this.measurement = measurement;
    }

    public synchronized void onStart(Context context) {
        if (started++ == 0) {
            measurement.m0("Launch");
        }
    }

    public synchronized void onStop(Context context) {
        if (started > 0) {
            started--;
        }
    }
}
