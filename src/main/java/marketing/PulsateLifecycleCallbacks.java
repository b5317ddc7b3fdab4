package marketing;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import features.FeatureFlags;

/**
 * Marketing messages show only while one of the app's screens is in front: they pause when the
 * last screen leaves and resume when one comes back.
 */
public class PulsateLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    public int started;

    @Override
    public void onActivityStarted(Activity activity) {
        if (started++ == 0) {
            FeatureFlags.resumeMarketing();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--started == 0) {
            FeatureFlags.pauseMarketing();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
