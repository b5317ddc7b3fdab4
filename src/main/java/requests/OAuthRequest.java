/*
 * Builds the token-exchange POST. The constructor fills a fixed header map once, getHeaders hands
 * Volley that same map on each send, and getBody writes the form with the scope it was given. The
 * answer goes to the listener passed in, which an OAuthResponseHandler can read for the access
 * token.
 */
package requests;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.banking.apigeeconnectionmodule.api.OAuthResponseListener;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The OAuth2 token exchange: a form POST (grant_type=client_credentials, scope) signed with the
 * gateway's OAuth 1.0 Authorization header, with the app token, FI id, user, user agent, device address
 * and transaction id as headers.
 */
public class OAuthRequest extends StringRequest {
    /**
     * Filled only in the constructor; Volley reads it through getHeaders.
     */
    private final Map<String, String> headers = new HashMap<>();
    private final String scope;

    public OAuthRequest(Context context, String endPoint, String appToken, String signedAuthorization, String scope,
                        String url, String fiid, String serviceUrl, String clientId, String userGuid, String userAgent,
                        Response.Listener<String> listener, Response.ErrorListener errorListener,
                        OAuthResponseListener oAuthListener) {
        super(Method.POST, url, listener, errorListener);
        this.scope = scope;
        headers.put("Authorization", signedAuthorization);
        headers.put("apptoken", appToken);
        headers.put("client_id", clientId);
        headers.put("fiid", fiid);
        // A null user is sent as an empty header value, not as null.
        headers.put("institutionUserId", userGuid == null ? "" : userGuid);
        headers.put("User-Agent", userAgent);
        headers.put("originatingIp", endPoint);
        // The transaction id header carries the serviceUrl argument, as in SoapRequest.
        headers.put("intuit_tid", serviceUrl);
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    @Override
    public byte[] getBody() {
        // The scope is appended as given. For example, scope "balances" gives the body
        // grant_type=client_credentials&scope=balances.
        return ("grant_type=client_credentials&scope=" + scope).getBytes(StandardCharsets.UTF_8);
    }
}
