package helpers;

import android.content.Context;
import android.content.pm.PackageManager;

import accounts.notifications.PreferencesHelper;

/**
 * Tells a screen that comes up before the splash has recorded this version (for example one that
 * Android restores straight after an app update): such a screen closes, so the start chain runs
 * its install/upgrade steps first.
 */
public final class AppUpgradeChecker {

    private AppUpgradeChecker() {
    }

    /** True when this installed version has not yet been launched through the splash. */
    public static boolean isFirstLaunch(Context context) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return version != null && !version.equals(PreferencesHelper.getString("CMA_APP_VERSION"));
    }

    /** True when data of an earlier version is there (an upgrade, not a new install). */
    public static boolean isMigrationPending() {
        return PreferencesHelper.contains("CMA_APP_VERSION");
    }
}
