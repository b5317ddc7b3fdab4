package crypto;

import security.AppStateCleaner;
import security.CryptoProvider;

/**
 * Hands out the user's crypto provider from AppStateCleaner.
 */
public final class SecureVaultCryptoProviderFactory {

    private SecureVaultCryptoProviderFactory() {
    }

    public static CryptoProvider getCryptoProvider(String userId) {
        return AppStateCleaner.getCryptoProvider(userId);
    }
}
