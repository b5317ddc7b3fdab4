package requests;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * A GET to an Apigee URL with the quick-balance headers: the bearer access token, the app's client id,
 * the FI id, the user, the user agent, the device address and the transaction id.
 */
public class SoapRequest extends StringRequest {
    private final Map<String, String> headers = new HashMap<>();

    public SoapRequest(Context context, String endPoint, String serviceUrl, String clientId, String accessToken,
                       String url, String userId, String fiid, String userAgent,
                       Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this(Method.GET, endPoint, serviceUrl, clientId, accessToken, url, userId, fiid, userAgent, listener, errorListener);
    }

    SoapRequest(int method, String endPoint, String serviceUrl, String clientId, String accessToken, String url,
                String userId, String fiid, String userAgent,
                Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        headers.put("Authorization", "Bearer " + accessToken);
        headers.put("client_id", clientId);
        headers.put("fiid", fiid);
        headers.put("institutionUserId", userId == null ? "" : userId);
        headers.put("User-Agent", userAgent);
        headers.put("originatingIp", endPoint);
        headers.put("intuit_tid", serviceUrl);
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }
}
