/*
 * Deserializes a check-image XML body into CheckImageDataContainer using the shared static
 * Persister, and error responses use the inherited XML error parsing.
 */
package app.response;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.CheckImageDataContainer;

import app.http.HttpResponse;

public class CheckImageParser extends XmlResponseParser {

  @Override
  public BaseDataContainer parseBody(HttpResponse response) throws Exception {
    return serializer.read(CheckImageDataContainer.class, new String(response.getBody()));
  }

}
