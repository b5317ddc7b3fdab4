/*
 * Reads a P2P contacts XML response into P2PContactsDataContainer, returns it, and keeps it in the
 * public p2pContacts field, which each parse overwrites.
 */
package app.response;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactsDataContainer;

import app.http.HttpResponse;

public class P2PContactsParser extends XmlResponseParser {

  public P2PContactsDataContainer p2pContacts;

  @Override
  public BaseDataContainer parseBody(HttpResponse response) throws Exception {
    p2pContacts = serializer.read(P2PContactsDataContainer.class, new String(response.getBody()));
    return p2pContacts;
  }

}
