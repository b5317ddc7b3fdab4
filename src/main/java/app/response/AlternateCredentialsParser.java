package app.response;

import com.banking.bankinglibrary.model.datacontainer.AlternateCredentialsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import app.http.HttpResponse;

/**
 * 
 * AlternateCredentialsParser.java
 * 
 * Description: This class which extends from XmlResponseParser will be responsible for parsing the response.
 * 
 * 
 */
public class AlternateCredentialsParser extends XmlResponseParser {

  /**
   * Holds the result of the latest parseBody call; each call replaces it.
   */
  public AlternateCredentialsDataContainer alternateCredentials;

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
    // Error parsing is inherited from XmlResponseParser. Malformed XML makes read throw instead of
    // returning null.
    alternateCredentials = serializer.read(AlternateCredentialsDataContainer.class, new String(response.getBody()));
    return alternateCredentials;
  }

}
