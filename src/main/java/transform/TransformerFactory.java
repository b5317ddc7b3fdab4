package transform;

import security.AppStateCleaner;
import security.Encryptor;

/**
 * The encryptor a configuration names (the app's one instance of it).
 */
public final class TransformerFactory {

    private TransformerFactory() {
    }

    public static Encryptor create(TransformerConfig config) {
        return AppStateCleaner.get(config.getType());
    }
}
