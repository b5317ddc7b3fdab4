/*
 * Deserializes a P2P data-changes XML body into P2PDataChangesContainer with the shared Persister,
 * storing the latest result in p2pDataChanges before returning it.
 */
package app.response;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PDataChangesContainer;

import app.http.HttpResponse;

public class P2PDataChangesParser extends XmlResponseParser {

  public P2PDataChangesContainer p2pDataChanges;

  @Override
  public BaseDataContainer parseBody(HttpResponse response) throws Exception {
    p2pDataChanges = serializer.read(P2PDataChangesContainer.class, new String(response.getBody()));
    return p2pDataChanges;
  }

}
