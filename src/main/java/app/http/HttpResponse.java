package app.http;

import java.util.Map;

/**
 * One HTTP response as the network layer hands it to the response parsers and handlers:
 * the request type it answers, the HTTP status, the content type, the headers and the raw body.
 */
public class HttpResponse {

    private final int requestType;
    private final int statusCode;
    private final String contentType;
    private final Map<String, String> headers;
    private final byte[] body;

    public HttpResponse(int requestType, int statusCode, String contentType, Map<String, String> headers,
            byte[] body) {
        this.requestType = requestType;
        this.statusCode = statusCode;
        this.contentType = contentType;
        this.headers = headers;
        this.body = body;
    }

    public int getRequestType() {
        return requestType;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /** The HTTP status code; the same value as {@link #getStatusCode()}. */
    public int getHttpStatusCode() {
        return statusCode;
    }

    public String getContentType() {
        return contentType;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public byte[] getBody() {
        return body;
    }
}
