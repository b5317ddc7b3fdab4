package app.response;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.billpay.AcceptDisclosureStatusDataContainer;

import app.http.HttpResponse;

/**
 * AcceptDisclosureStatusParser.java
 * <p>
 * Description: This class which extends from BillPayErrorParser will be responsible for parsing the accept disclosure
 * status response.
 */
public class AcceptDisclosureStatusParser extends BillPayErrorParser {

  /**
   * This class should just returns the AcceptDisclosureStatusContainer object
   */
  @Override
  public BaseDataContainer parseBody(HttpResponse response) throws Exception {
    // Maps a success body; error bodies are read by BillPayErrorParser. Malformed XML throws from
    // read instead of returning null.
    AcceptDisclosureStatusDataContainer acceptDisclosureStatusContainer
        = serializer.read(AcceptDisclosureStatusDataContainer.class, new String(response.getBody()));
    return acceptDisclosureStatusContainer;
  }

}
