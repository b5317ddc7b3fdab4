package listeners;

import android.os.Message;

import com.banking.bankinglibrary.interfaces.NetworkEventListener;

/**
 * Told by the unsecured-configuration service when the FI's pre-login configuration has been
 * loaded. A listener that only follows network events (the splash) gets the result as one.
 */
public interface UnSecureConfigListener {

    /** Called by the service with its result message. */
    default void onConfigResponse(Message message) {
        onUnsecureConfigResponse(message);
    }

    default void onUnsecureConfigResponse(Message message) {
        if (this instanceof NetworkEventListener) {
            ((NetworkEventListener) this).onNetworkEvent(message);
        }
    }

    default void onConfigError(Message message) {
    }
}
