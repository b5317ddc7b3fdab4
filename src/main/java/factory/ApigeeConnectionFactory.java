package factory;

import android.content.Context;

import com.banking.apigeeconnectionmodule.api.ApigeeConnection;

/**
 * Gives the Apigee connection for a connection mode ("REGULAR_MODE", or "DEMO_MODE" while the demo
 * override is on). Both modes use the same connection; the demo answers come from the server side.
 */
public final class ApigeeConnectionFactory {

    private ApigeeConnectionFactory() {
    }

    public static ApigeeConnection create(String connectionMode, Context context) {
        return new ApigeeConnection(context);
    }
}
