/*
 * Deserializes a P2P user XML body into P2PUserDataContainer and keeps the latest result in the
 * public p2pUser field as well as returning it.
 */
package app.response;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PUserDataContainer;

import app.http.HttpResponse;

public class P2PUserParser extends XmlResponseParser {

  public P2PUserDataContainer p2pUser;

  @Override
  public BaseDataContainer parseBody(HttpResponse response) throws Exception {
    p2pUser = serializer.read(P2PUserDataContainer.class, new String(response.getBody()));
    return p2pUser;
  }

}
