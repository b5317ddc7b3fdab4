/*
 * Parses the FI customer XML into FICustomerDataContainer and stores it in AppSession before
 * returning it, so the session copy is set as a side effect of every parse.
 */
package app.response;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.FICustomerDataContainer;

import app.http.HttpResponse;
import app.session.AppSession;

public class FICustomerParser extends XmlResponseParser {

  @Override
  public BaseDataContainer parseBody(HttpResponse response) throws Exception {
    FICustomerDataContainer customer = serializer.read(FICustomerDataContainer.class, new String(response.getBody()));
    AppSession.getInstance().setFiCustomer(customer);
    return customer;
  }

}
