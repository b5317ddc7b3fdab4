package cleanup;

import android.app.Application;

import security.AppStateCleaner;

/**
 * Clears the logged-out user's data held for the session: the crypto providers and vaults.
 */
public final class AppDataCleaner {

    private AppDataCleaner() {
    }

    public static void clear(Application application) {
        AppStateCleaner.clearAppState(application);
    }
}
