/*
 * Returns 2002 for any successful response without parsing it, and hands unsuccessful responses to
 * the inherited handleResponse.
 */
package app.response;

import app.http.HttpResponse;

/**
 * 
 * ErrorCodeParser.java
 * 
 * 
 */
public class ErrorCodeParser extends XmlResponseParser {

  @Override
  public int handleResponse(HttpResponse response) throws Exception {
    if (!isSuccessful(response)) {
      return super.handleResponse(response);
    }
    return 2002;
  }
}
