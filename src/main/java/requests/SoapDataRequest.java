/*
 * Builds exactly the request of SoapRequest's public constructor: a GET to url with the bearer
 * token and the other quick-balance headers. It overrides nothing.
 */
package requests;

import android.content.Context;

import com.android.volley.Response;

/** A quick-balance data (transactions) GET; the same headers as SoapRequest. */
public class SoapDataRequest extends SoapRequest {

    public SoapDataRequest(Context context, String endPoint, String serviceUrl, String clientId, String accessToken,
                           String url, String userId, String fiid, String userAgent,
                           Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(context, endPoint, serviceUrl, clientId, accessToken, url, userId, fiid, userAgent, listener, errorListener);
    }
}
