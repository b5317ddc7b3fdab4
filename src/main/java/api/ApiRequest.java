package api;

import com.android.volley.Request;
import com.di.mobilesdk.network.HttpMethod;

import transport.MaisApiRequest;

/** The request descriptor under the name BaseDownloader uses. */
public class ApiRequest extends MaisApiRequest {

    public ApiRequest(String url, HttpMethod method, Request.Priority priority) {
        super(url, method, priority);
    }
}
