/*
 * Reads a P2P contact response whose XML root is Success wrapping a P2PContact element. It unwraps
 * the contact through P2PContactEnvelope and keeps it in p2pContact as well as returning it.
 */
package app.response;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactDataContainer;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import app.http.HttpResponse;

public class P2PContactParser extends XmlResponseParser {

  public P2PContactDataContainer p2pContact;

  @Override
  public BaseDataContainer parseBody(HttpResponse response) throws Exception {
    p2pContact = serializer.read(P2PContactEnvelope.class, new String(response.getBody())).getP2PContactDataContainer();
    return p2pContact;
  }

  /**
   * strict=false lets other elements under Success be ignored. If P2PContact is absent, the getter
   * returns null, so parseBody returns null and clears p2pContact.
   */
  @Root(name = "Success", strict = false)
  public static class P2PContactEnvelope {
    @Element(name = "P2PContact", required = false)
    private P2PContactDataContainer p2PContactDataContainer;

    public P2PContactDataContainer getP2PContactDataContainer() {
      return p2PContactDataContainer;
    }
  }
}
