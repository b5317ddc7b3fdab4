/*
 * Reads a P2P payments XML response into P2PPaymentsDataContainer, returns it, and keeps it in the
 * public p2pPayments field, which each parse overwrites.
 */
package app.response;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PPaymentsDataContainer;

import app.http.HttpResponse;

public class P2PPaymentsParser extends XmlResponseParser {

  public P2PPaymentsDataContainer p2pPayments;

  @Override
  public BaseDataContainer parseBody(HttpResponse response) throws Exception {
    p2pPayments = serializer.read(P2PPaymentsDataContainer.class, new String(response.getBody()));
    return p2pPayments;
  }
}
