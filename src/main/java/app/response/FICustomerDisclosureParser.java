package app.response;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.FICustomerDisclosureDataContainer;

import app.http.HttpResponse;

/**
 * FICustomerDisclosureParser.java
 * <p>
 * Description: Parser implementation that returns an empty FI Customer Disclosure container without reading the body.
 */
public class FICustomerDisclosureParser extends XmlResponseParser {

  @Override
  public BaseDataContainer parseBody(HttpResponse response) throws Exception {
    // A new container on every call, so callers never share one. The body is never read, so even a
    // null body works.
    return new FICustomerDisclosureDataContainer();
  }
}
