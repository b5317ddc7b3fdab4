package network;

/**
 * A Volley response together with the URL it answers, as download callbacks receive it.
 */
public class NetworkResponse extends com.android.volley.NetworkResponse {
    public final String url;

    public NetworkResponse(String url, com.android.volley.NetworkResponse response) {
        super(response.statusCode, response.data, response.notModified, response.networkTimeMs, response.allHeaders);
        this.url = url;
    }
}
