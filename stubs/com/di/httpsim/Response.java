// Stand-in for the vendor SDK's com.di.httpsim.Response (no registry serves it): one simulated HTTP response.
package com.di.httpsim;

import java.util.Map;

public class Response {
  private final int statusCode;
  private final Map<String, String> headers;
  private final String body;

  public Response(int statusCode, Map<String, String> headers, String body) {
    this.statusCode = statusCode;
    this.headers = headers;
    this.body = body;
  }

  public int getStatusCode() {
    return statusCode;
  }

  public Map<String, String> getHeaders() {
    return headers;
  }

  public String getBody() {
    return body;
  }
}
