package transport;

import com.android.volley.Request;
import com.di.mobilesdk.network.HttpMethod;

/**
 * What one call goes to: URL, HTTP method and queue priority. DownloadTask turns it into a Volley request.
 */
public class MaisApiRequest {
    private final String url;
    private HttpMethod method;
    private final Request.Priority priority;

    public MaisApiRequest(String url, HttpMethod method, Request.Priority priority) {
        this.url = url;
        this.method = method;
        this.priority = priority;
    }

    public String getUrl() {
        return url;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    public Request.Priority getPriority() {
        return priority;
    }
}
