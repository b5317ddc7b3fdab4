/*
 * Handles an auth-token response whose body is JSON, not XML. parseBody maps it with Gson.
 * handleResponse replaces the inherited flow: it stores either the parsed container or a
 * hand-built error in AppSession, and returns 2002 or 2008.
 */
package app.response;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.model.datacontainer.MCW.MCWAuthTokenDataContainer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import app.http.HttpResponse;
import app.session.AppSession;

/**
 * 
 * MCWAuthTokenParser.java
 * 
 * Description: This class which extends from XmlResponseParser will be responsible for parsing the response.
 * 
 * 
 */

public class MCWAuthTokenParser extends XmlResponseParser {

  /**
   * method to parse json
   * 
   * @param response
   * @return BaseDataContainer
   * @exception Exception
   *              Generic exception
   */

  @Override
  public BaseDataContainer parseBody(HttpResponse response) throws Exception {
    String authToken = new String(response.getBody());
    // A new Gson is built on each call, so no parser state is shared between parses.
    Gson gson = new GsonBuilder().create();
    return gson.fromJson(authToken, MCWAuthTokenDataContainer.class);
  }

  @Override
  public int handleResponse(HttpResponse response) throws Exception {
    int responseConstant;
    if (!isSuccessful(response)) {
      // The error body is kept as raw text in the error message and is not XML-parsed, so a body
      // in any format is accepted.
      ErrorDataContainer error = new ErrorDataContainer();
      error.setHttpStatusCode(response.getHttpStatusCode());
      if (response.getBody()!= null) {
        error.setErrorMessage(new String(response.getBody()));
      }
      AppSession.getInstance().setError(response.getHttpStatusCode(), error);
      responseConstant = 2008;
    } else {
      // A successful response with no body stores nothing but still returns 2002.
      if (response.getBody() != null) {
        BaseDataContainer resultObject = parseBody(response);
        if (resultObject != null) {
          AppSession.getInstance().storeDataContainer(resultObject);
        }
      }
      responseConstant = 2002;
    }
    return responseConstant;
  }
}
