/*
 * Sends a JSON body as a PUT with the headers SoapRequest builds. It does this by passing
 * Method.PUT to SoapRequest's package-level constructor and overriding the body and its content
 * type.
 */
package requests;

import com.android.volley.Response;

import java.nio.charset.StandardCharsets;

/** A PUT of a JSON document (the quick-balance account settings) with the quick-balance headers. */
public class BinaryRequest extends SoapRequest {
    private final String body;

    public BinaryRequest(String serviceUrl, String clientId, String accessToken, String url, String userId,
                         String fiid, String userAgent, Response.Listener<String> listener,
                         Response.ErrorListener errorListener, String body) {
        // The second argument is SoapRequest's end point, so the originatingIp header is given
        // null here.
        super(Method.PUT, null, serviceUrl, clientId, accessToken, url, userId, fiid, userAgent, listener, errorListener);
        this.body = body;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=UTF-8";
    }

    @Override
    public byte[] getBody() {
        // Encoded as UTF-8 to match the charset declared in getBodyContentType.
        return body.getBytes(StandardCharsets.UTF_8);
    }
}
