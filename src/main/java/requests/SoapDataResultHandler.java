/*
 * Passes a data answer's text to onResult unparsed, so the listener does its own reading. A Volley
 * error goes through ApigeeErrors.of to onError. The context argument is not kept.
 */
package requests;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.banking.apigeeconnectionmodule.api.SoapDataResultListener;

/** Hands the answer of a SoapDataRequest to its listener as it came. */
public class SoapDataResultHandler implements Response.Listener<String>, Response.ErrorListener {
    private final SoapDataResultListener listener;

    public SoapDataResultHandler(Context context, SoapDataResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String response) {
        listener.onResult(response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        listener.onError(ApigeeErrors.of(error));
    }
}
