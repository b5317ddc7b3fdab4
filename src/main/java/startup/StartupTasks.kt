package startup

import accounts.notifications.ConfigManager
import accounts.notifications.PreferencesHelper

/**
 * Checks run once at the end of the application's start.
 */
object StartupTasks {

    fun run() {
        // A stored pre-login configuration older than stale_config_duration no longer counts as
        // stored, so the splash waits for a fresh one instead of routing on the old one.
        if (ConfigManager.hasStoredConfig() && ConfigManager.isConfigStale()) {
            PreferencesHelper.putLong("lastTimeStamp", 0L)
        }
    }
}
