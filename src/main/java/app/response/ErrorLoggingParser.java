package app.response;

import app.http.HttpResponse;

/**
 * 
 * ErrorLoggingParser.java
 * 
 * 
 */
public class ErrorLoggingParser extends XmlResponseParser {
  // Parses an error body when present but always reports success.
  @Override
  public int handleResponse(HttpResponse response) throws Exception {
    if (!isSuccessful(response)) {
      // The result is dropped. A malformed error body throws instead of returning 2002.
      parseError(response);
    }
    return 2002;
  }
}
