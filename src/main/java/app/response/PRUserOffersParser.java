/*
 * Deserializes a PR user-offers XML body into PRUserOffersDataContainer with the shared Persister,
 * with no field or session side effects.
 */
package app.response;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.PRUserOffersDataContainer;

import app.http.HttpResponse;

public class PRUserOffersParser extends XmlResponseParser {

  @Override
  public BaseDataContainer parseBody(HttpResponse response) throws Exception {
    return serializer.read(PRUserOffersDataContainer.class, new String(response.getBody()));
  }

}
