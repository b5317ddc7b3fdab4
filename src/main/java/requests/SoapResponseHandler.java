/*
 * Relays a SoapRequest's outcome unchanged. The answer's text goes to onResponse unparsed, and a
 * Volley error, mapped by ApigeeErrors.of, goes to onError. The context argument is not kept.
 */
package requests;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.banking.apigeeconnectionmodule.api.SoapResponseListener;

/** Hands the answer of a SoapRequest to its listener as it came. */
public class SoapResponseHandler implements Response.Listener<String>, Response.ErrorListener {
    private final SoapResponseListener listener;

    public SoapResponseHandler(Context context, SoapResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String response) {
        listener.onResponse(response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        listener.onError(ApigeeErrors.of(error));
    }
}
