package transform;

import security.AppContextHolder;
import security.Encryptor;

/**
 * Which encryptor protects the credential names: by default the app's provider class.
 */
public final class TransformerConfig {

    private final Class<? extends Encryptor> type;

    private TransformerConfig(Class<? extends Encryptor> type) {
        this.type = type;
    }

    public static TransformerConfig getDefault() {
        return new TransformerConfig(AppContextHolder.getProviderClass());
    }

    public Class<? extends Encryptor> getType() {
        return type;
    }
}
