/*
 * Receives both outcomes of a BinaryRequest. Any successful answer, whatever its text, becomes
 * onComplete. A Volley error is turned into the listener's error type by ApigeeErrors.of.
 */
package requests;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.banking.apigeeconnectionmodule.api.BinaryResponseListener;

/** Tells its listener that a BinaryRequest was accepted, or why not. */
public class BinaryResponseHandler implements Response.Listener<String>, Response.ErrorListener {
    private final BinaryResponseListener listener;

    public BinaryResponseHandler(BinaryResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String response) {
        listener.onComplete();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        listener.onError(ApigeeErrors.of(error));
    }
}
