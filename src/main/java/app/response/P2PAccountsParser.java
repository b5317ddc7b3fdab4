/*
 * Reads a P2P accounts XML response into P2PAccountsDataContainer, returns it, and keeps it in the
 * public p2pAccounts field, which each parse overwrites.
 */
package app.response;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PAccountsDataContainer;

import app.http.HttpResponse;

public class P2PAccountsParser extends XmlResponseParser {

  public P2PAccountsDataContainer p2pAccounts;

  @Override
  public BaseDataContainer parseBody(HttpResponse response) throws Exception {
    p2pAccounts = serializer.read(P2PAccountsDataContainer.class, new String(response.getBody()));
    return p2pAccounts;
  }

}
