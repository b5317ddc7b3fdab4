package app.response;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.ClientCredentialDataContainer;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;

import app.http.HttpResponse;
import app.session.AppSession;
import accounts.notifications.AuthMapper;

/**
 * 
 * ClientCredentialParser.java
 * 
 * Description: This class will be responsible for parsing the ClientCredential response.
 * 
 * 
 */

public class ClientCredentialParser extends XmlResponseParser {
  /**
   * Last error read by handleResponse; null until a response with a body arrives.
   */
  public ErrorDataContainer error;

  /**
   * 
   * ClientCredentialParser Constructor.
   * 
   */
  public ClientCredentialParser(int code) {
    super();
    // The stored code is the key under which handleResponse files the error in AppSession.
    this.statusCode = code;
  }

  /**
   * 
   * parseError returns error data container
   * 
   * @param response
   * @return errorResponse ErrorDataContainer
   * @throws Exception
   *           Generic Exception
   */
  @Override
  public ErrorDataContainer parseError(HttpResponse response) throws Exception {
    ErrorDataContainer errorResponse = super.parseError(response);
    AuthMapper.INSTANCE.mapErrorCode(errorResponse);
    return errorResponse;
  }

  /**
   * method to parse xml
   * 
   * @param response
   * @return BaseDataContainer
   * @exception Exception
   *              Generic exception
   */
  @Override
  public BaseDataContainer parseBody(HttpResponse response) throws Exception {
    ClientCredentialDataContainer errorDataContainer = serializer.read(ClientCredentialDataContainer.class, new String(
        response.getBody()));

    return errorDataContainer;
  }

  /**
   * handleResponse stores the parsed error in AppSession
   */
  @Override
  public int handleResponse(HttpResponse response) throws Exception {
    if (response.getBody() != null) {
      // The cast requires the parsed ClientCredentialDataContainer to be an ErrorDataContainer.
      // The HTTP status is copied in afterwards.
      error = (ErrorDataContainer) parseBody(response);
      error.setHttpStatusCode(response.getHttpStatusCode());
      AppSession.getInstance().setError(response.getStatusCode(), error);
    }

    // Always 2008, even for a success status or a null body.
    return 2008;
  }
}
