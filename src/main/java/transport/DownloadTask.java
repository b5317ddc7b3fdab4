/*
 * Turns the stored settings into one Volley request and adds it to the queue each time setCallback
 * or execute is called. Both entry points go through send with three pieces: a parser run on
 * Volley's network thread, a listener run on the main thread, and an error listener. The setters
 * only record values, so they must be called before the request is sent. Each call sends a new
 * request built from the settings held at that moment.
 */
package transport;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends one MaisApiRequest through a Volley queue with the body, content type, headers, timeout, retry
 * and cache settings given, and reports to a DownloadCallback. The request is tagged with the tag set, else
 * the app name.
 */
public class DownloadTask {
    private final MaisApiRequest request;
    private final RequestQueue queue;
    private String appName;
    private String contentType;
    private String body;
    private Map<String, String> headers = new HashMap<>();
    /**
     * The Volley defaults apply until setTimeout or setRetryCount changes them.
     */
    private int timeout = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
    private int retryCount = DefaultRetryPolicy.DEFAULT_MAX_RETRIES;
    private boolean shouldCache = true;
    private Object tag;
    private String notificationTitle;

    public DownloadTask(Context context, MaisApiRequest request, RequestQueue queue) {
        this.request = request;
        this.queue = queue;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
    }

    /** Title of the download's notification; the request itself does not use it. */
    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /** Sends the request; the callback gets the response together with its URL. */
    public <T> void setCallback(final api.DownloadCallback<T> callback) {
        // The parser wraps the raw response with the request's URL before the callback parses it.
        // The parsed value then goes to onResponse and to onSuccess, in that order.
        send(response -> callback.parseResponse(new network.NetworkResponse(request.getUrl(), response)),
                response -> {
                    callback.onResponse(response);
                    callback.onSuccess(response);
                }, callback::onError);
    }

    public <T> void execute(final DownloadCallback<T> callback) {
        send(callback::parseResponse, callback::onResponse, callback::onErrorResponse);
    }

    private <T> void send(final Parser<T> parser, final Response.Listener<T> listener,
                          Response.ErrorListener errorListener) {
        // The anonymous request reads headers, contentType and body from this task when Volley
        // asks for them, not when it is built.
        Request<T> volleyRequest = new Request<T>(volleyMethod(), request.getUrl(), errorListener) {
            @Override
            public Priority getPriority() {
                return request.getPriority();
            }

            @Override
            public Map<String, String> getHeaders() {
                return headers;
            }

            @Override
            public String getBodyContentType() {
                // A null content type falls back to Volley's own default.
                return contentType != null ? contentType : super.getBodyContentType();
            }

            @Override
            public byte[] getBody() {
                // A null body sends no body; otherwise the text is sent as UTF-8 bytes.
                return body == null ? null : body.getBytes(StandardCharsets.UTF_8);
            }

            @Override
            protected Response<T> parseNetworkResponse(NetworkResponse response) {
                // The cache entry comes from the response headers. Volley keeps it only while
                // shouldCache is true.
                return Response.success(parser.parse(response), HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            protected void deliverResponse(T response) {
                listener.onResponse(response);
            }
        };
        // The timeout is the first attempt's limit in milliseconds. retryCount is the number of
        // extra attempts, and each attempt's limit grows by the default backoff multiplier.
        volleyRequest.setRetryPolicy(new DefaultRetryPolicy(timeout, retryCount, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        volleyRequest.setShouldCache(shouldCache);
        // An explicit tag wins over the app name, so queue.cancelAll can target either one.
        volleyRequest.setTag(tag != null ? tag : appName);
        queue.add(volleyRequest);
    }

    private interface Parser<T> {
        T parse(NetworkResponse response);
    }

    /**
     * POST, PUT and DELETE map directly; every other method value is sent as GET.
     */
    private int volleyMethod() {
        switch (request.getMethod()) {
            case POST:
                return Request.Method.POST;
            case PUT:
                return Request.Method.PUT;
            case DELETE:
                return Request.Method.DELETE;
            default:
                return Request.Method.GET;
        }
    }
}
