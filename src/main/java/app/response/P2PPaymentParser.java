/*
 * Reads the send-money XML as P2PSendMoneyDataContainer but returns only its payment part, which
 * is also kept in p2pPayment. The rest of the send-money container is discarded after extraction.
 */
package app.response;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PPaymentDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PSendMoneyDataContainer;

import app.http.HttpResponse;

public class P2PPaymentParser extends XmlResponseParser {

  public P2PPaymentDataContainer p2pPayment;

  @Override
  public BaseDataContainer parseBody(HttpResponse response) throws Exception {
    P2PSendMoneyDataContainer sendMoney = serializer.read(P2PSendMoneyDataContainer.class, new String(response.getBody()));
    p2pPayment = sendMoney.getPayment();
    return p2pPayment;
  }

}
