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

    /**
     * The key a handler records the answer's error under: the request type, which NetworkService also
     * hands the listener as Message.arg2.
     */
    public int getStatusCode() {
        return requestType;
    }

    /** The HTTP status code. */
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
