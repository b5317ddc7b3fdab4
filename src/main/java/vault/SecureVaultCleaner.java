package vault;

import android.content.Context;

import security.AppStateCleaner;

/**
 * Removes a stored vault: the private preferences file named by its alias.
 */
public final class SecureVaultCleaner {

    private SecureVaultCleaner() {
    }

    public static void removeVault(String alias) {
        Context context = AppStateCleaner.context();
        if (context != null && alias != null) {
            context.deleteSharedPreferences(alias);
        }
    }
}
