/*
 * Reads a P2P FI XML response into P2PFIDataContainer and keeps the latest result in the public
 * p2pFI field as well as returning it.
 */
package app.response;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PFIDataContainer;

import app.http.HttpResponse;

public class P2PFIParser extends XmlResponseParser {

  public P2PFIDataContainer p2pFI;

  @Override
  public BaseDataContainer parseBody(HttpResponse response) throws Exception {
    p2pFI = serializer.read(P2PFIDataContainer.class, new String(response.getBody()));
    return p2pFI;
  }

}
