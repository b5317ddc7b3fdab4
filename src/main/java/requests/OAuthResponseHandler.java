/*
 * Turns the answer of an OAuthRequest into exactly one listener call: either the token from its
 * JSON body or an error type.
 */
package requests;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.banking.apigeeconnectionmodule.api.ApigeeConnection.ErrorType;
import com.banking.apigeeconnectionmodule.api.OAuthResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads access_token from the JSON answer of an OAuthRequest; an answer without one is GENERIC_ERROR. */
public class OAuthResponseHandler implements Response.Listener<String>, Response.ErrorListener {
    private final OAuthResponseListener listener;

    public OAuthResponseHandler(Context context, OAuthResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String response) {
        String token;
        try {
            // Malformed JSON and a body without access_token both throw JSONException, so both end
            // as GENERIC_ERROR.
            token = new JSONObject(response).getString("access_token");
        } catch (JSONException e) {
            listener.onError(ErrorType.GENERIC_ERROR);
            return;
        }
        // Called outside the try, so an exception thrown by the listener itself is not reported
        // back as a parse error.
        listener.onAccessToken(token);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        listener.onError(ApigeeErrors.of(error));
    }
}
