/*
 * Returns 2002 on success without reading the body, and sends any unsuccessful response to the
 * inherited handleResponse.
 */
package app.response;

import app.http.HttpResponse;

/**
 * 
 * BillPayConditionalParser.java
 * 
 * 
 */
public class BillPayConditionalParser extends BillPayErrorParser {

  @Override
  public int handleResponse(HttpResponse response) throws Exception {
    if (!isSuccessful(response)) {
      return super.handleResponse(response);
    }
    return 2002;
  }
}
