package app.response;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.config.Disclosure;

import app.http.HttpResponse;

/**
 * DisclosureParser.java
 * <p>
 * Description: This class which extends from XmlResponseParser will be responsible for parsing the disclosure response.
 */

public class DisclosureParser extends XmlResponseParser {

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
    // Returns the Disclosure directly without keeping a copy. Malformed XML throws, and error
    // parsing is inherited.
    return serializer.read(Disclosure.class, new String(response.getBody()));
  }
}
