/*
 * Parses an OOB destination XML body into OOBDestinationDataContainer using the shared Persister.
 * The body bytes are decoded with the platform default charset before reading, and errors use the
 * inherited XML error parsing.
 */
package app.response;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.OOBDestinationDataContainer;

import app.http.HttpResponse;

public class OOBDestinationParser extends XmlResponseParser {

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
    OOBDestinationDataContainer oobDestinationDataContainer = serializer.read(OOBDestinationDataContainer.class, new String(
        response.getBody()));
    return oobDestinationDataContainer;
  }
}
