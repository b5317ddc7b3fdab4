/*
 * Builds the signed Authorization header for gateway calls in three forms: session calls with a
 * token, login with user credentials, and client credentials with a TOTP passcode. Each entry
 * point starts from oauthParams, adds its own parameters to the same sorted map, and passes the
 * map to sign. sign merges in the URL's query pairs, computes the HMAC-SHA1 signature and writes
 * the header. Only the map's own parameters appear in the header; query pairs count only toward
 * the signature.
 */
package authorization;

import android.net.Uri;
import android.util.Base64;

import com.banking.bankinglibrary.oauthauxclasses.GWSecurityException;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds the OAuth 1.0 style Authorization header of gateway requests, signed with HMAC-SHA1.
 * <p>
 * Signature base string: METHOD "&" enc(scheme://host[:port]/path) "&" enc(sorted "k=v" pairs joined by
 * "&"), where the pairs are the oauth_* and x_auth_* parameters plus the URL's query parameters, every
 * key and value percent-encoded (RFC 3986). Key: enc(consumerSecret) "&" enc(tokenSecret). Header:
 * {@code OAuth k="enc(v)", ...} with oauth_signature last. Method codes are those of BaseRequestCreator
 * (1 POST, 2 GET, 3 DELETE, 4 PUT); any other code signs as GET. A null value counts as empty.
 */
public final class AuthorizationBuilder {

    private AuthorizationBuilder() {
    }

    /** Signed header for a session call: consumer key/secret, session token and its secret (user alias). */
    public static String build(String consumerKey, String consumerSecret, String token, String tokenSecret,
                               String url, int methodType) throws GWSecurityException {
        // Every call gets a fresh 32-character nonce and the current timestamp, so two headers for
        // the same request differ.
        Map<String, String> params = oauthParams(consumerKey, generateNonce());
        // Without a token, no oauth_token pair is signed or sent, and only the token secret, if
        // given, goes into the key.
        if (token != null) {
            params.put("oauth_token", token);
        }
        return sign(params, consumerSecret, tokenSecret, url, methodType);
    }

    /**
     * Gives the same header as build for the same arguments.
     */
    public static String buildAuthorization(String consumerKey, String consumerSecret, String token,
                                            String tokenSecret, String url, int methodType) throws GWSecurityException {
        return build(consumerKey, consumerSecret, token, tokenSecret, url, methodType);
    }

    /**
     * Gives the same header as build for the same arguments.
     */
    public static String generateAuthorizationHeader(String consumerKey, String consumerSecret, String token,
                                                     String tokenSecret, String url, int methodType) throws GWSecurityException {
        return build(consumerKey, consumerSecret, token, tokenSecret, url, methodType);
    }

    /** Login header: the user's credentials travel as x_auth_* parameters, signed with the consumer pair. */
    public static String buildHeader(String userName, String password, String fiid, String consumerKey,
                                     String consumerSecret, String nonce, String url, int methodType) throws GWSecurityException {
        // The caller supplies the nonce here instead of getting a generated one.
        Map<String, String> params = oauthParams(consumerKey, nonce);
        params.put("x_auth_mode", "client_auth");
        params.put("x_auth_username", value(userName));
        params.put("x_auth_password", value(password));
        params.put("x_auth_fiid", value(fiid));
        return sign(params, consumerSecret, null, url, methodType);
    }

    /** Client-credential header: user credentials plus the TOTP token id and one-time passcode, sent by POST. */
    public static String buildAuthorizationHeader(String userName, String password, String totpTokenId,
                                                  String oneTimePasscode, String fiid, String url) throws GWSecurityException {
        Map<String, String> params = oauthParams(null, generateNonce());
        params.put("x_auth_mode", "client_auth");
        params.put("x_auth_username", value(userName));
        params.put("x_auth_password", value(password));
        params.put("x_auth_fiid", value(fiid));
        if (totpTokenId != null) {
            params.put("x_auth_totp_token_id", totpTokenId);
        }
        if (oneTimePasscode != null) {
            params.put("x_auth_otp", oneTimePasscode);
        }
        // Code 1 signs the method as POST, whatever method actually sends the request.
        return sign(params, null, null, url, 1);
    }

    public static String generateNonce() {
        // A random UUID loses its four hyphens, which leaves 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static Map<String, String> oauthParams(String consumerKey, String nonce) {
        // A TreeMap keeps the keys sorted, so the header lists them in key order.
        Map<String, String> params = new TreeMap<>();
        params.put("oauth_consumer_key", value(consumerKey));
        params.put("oauth_nonce", value(nonce));
        params.put("oauth_signature_method", "HMAC-SHA1");
        // Whole seconds since the epoch; for example, 5999 ms gives 5.
        params.put("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("oauth_version", "1.0");
        return params;
    }

    private static String sign(Map<String, String> params, String consumerSecret, String tokenSecret, String url,
                               int methodType) throws GWSecurityException {
        // Uri.parse needs a URL to build the base string from, so a null or empty one stops here.
        if (url == null || url.isEmpty()) {
            throw new GWSecurityException("Missing URL to sign");
        }
        Uri uri = Uri.parse(url);
        List<String> pairs = new ArrayList<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            pairs.add(encode(entry.getKey()) + "=" + encode(entry.getValue()));
        }
        // Uri returns decoded query values, which are encoded again here. Each value of a repeated
        // name becomes its own pair.
        for (String name : uri.getQueryParameterNames()) {
            for (String v : uri.getQueryParameters(name)) {
                pairs.add(encode(name) + "=" + encode(v));
            }
        }
        // The pairs are sorted as whole "k=v" strings after encoding, so the order is the same
        // whatever order the map and the query gave them in.
        Collections.sort(pairs);
        String port = uri.getPort() == -1 ? "" : ":" + uri.getPort();
        String baseUrl = uri.getScheme() + "://" + uri.getHost() + port + value(uri.getEncodedPath());
        String baseString = methodName(methodType) + "&" + encode(baseUrl) + "&" + encode(String.join("&", pairs));
        // A null secret leaves its side of the "&" empty, while the "&" itself always stays in the
        // key.
        String key = encode(value(consumerSecret)) + "&" + encode(value(tokenSecret));
        String signature;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            signature = Base64.encodeToString(mac.doFinal(baseString.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new GWSecurityException("Signing failed: " + e.getMessage());
        }
        StringBuilder header = new StringBuilder("OAuth ");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            header.append(entry.getKey()).append("=\"").append(encode(entry.getValue())).append("\", ");
        }
        // The signature goes last with no trailing comma. Base64 "+", "/" and "=" become %2B, %2F
        // and %3D.
        return header.append("oauth_signature=\"").append(encode(signature)).append('"').toString();
    }

    private static String methodName(int methodType) {
        switch (methodType) {
            case 1:
                return "POST";
            case 3:
                return "DELETE";
            case 4:
                return "PUT";
            default:
                return "GET";
        }
    }

    private static String value(String s) {
        return s == null ? "" : s;
    }

    /** RFC 3986 percent-encoding: everything but ALPHA, DIGIT and "-._~". */
    static String encode(String s) {
        StringBuilder out = new StringBuilder();
        for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
            // Masking turns a signed byte back into 0–255; without it, byte 0xC3 (-61) would
            // format as "FFC3" instead of "C3".
            char c = (char) (b & 0xff);
            if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
                    || c == '-' || c == '.' || c == '_' || c == '~') {
                out.append(c);
            } else {
                // Each UTF-8 byte is encoded separately, so a space becomes "%20" and "é" becomes
                // "%C3%A9".
                out.append('%').append(String.format("%02X", (int) c));
            }
        }
        return out.toString();
    }
}
