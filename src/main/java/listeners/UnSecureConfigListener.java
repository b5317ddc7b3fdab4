package listeners;

import android.os.Message;

/**
 * Told by the unsecured-configuration service when the FI's pre-login configuration has been
 * loaded. Screens that only follow the service's network events leave these as they are.
 */
public interface UnSecureConfigListener {

    /** Called by the service with its result message. */
    default void onConfigResponse(Message message) {
        onUnsecureConfigResponse(message);
    }

    default void onUnsecureConfigResponse(Message message) {
    }

    default void onConfigError(Message message) {
    }
}
