/*
 * Deserializes a P2P payment-fee XML body into P2PPaymentFeeDataContainer with the shared
 * Persister, keeping the latest result in p2pPaymentFee before returning it.
 */
package app.response;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PPaymentFeeDataContainer;

import app.http.HttpResponse;

public class P2PPaymentFeeParser extends XmlResponseParser {

  public P2PPaymentFeeDataContainer p2pPaymentFee;

  @Override
  public BaseDataContainer parseBody(HttpResponse response) throws Exception {
    p2pPaymentFee = serializer.read(P2PPaymentFeeDataContainer.class, new String(response.getBody()));
    return p2pPaymentFee;
  }

}
