/*
 * Skips body parsing and returns 2002 when the response succeeds, and leaves failures to the
 * inherited XmlResponseParser handling.
 */
package app.response;

import app.http.HttpResponse;

/**
 * 
 * ConditionalSuccessParser.java
 * 
 * 
 */
public class ConditionalSuccessParser extends XmlResponseParser {

  @Override
  public int handleResponse(HttpResponse response) throws Exception {
    if (!isSuccessful(response)) {
      return super.handleResponse(response);
    } else {
      return 2002;
    }
  }
}
