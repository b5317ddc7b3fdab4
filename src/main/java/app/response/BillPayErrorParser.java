package app.response;

import com.banking.bankinglibrary.model.datacontainer.BillPayErrorDataContainer;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;

import app.http.HttpResponse;

/**
 * 
 * BillPayErrorParser.java
 * 
 * Description: This class which extends from XmlResponseParser is responsible for handling all billpay service errors.
 * 
 * 
 */
public class BillPayErrorParser extends XmlResponseParser {
  /**
   * Last bill pay error parsed; overwritten on each parseError call.
   */
  public BillPayErrorDataContainer billPayError;

  /**
   * parse Error
   * 
   * @param response
   * @return errorResponse ErrorDataContainer
   * @throws Exception
   */
  @Override
  public ErrorDataContainer parseError(HttpResponse response) throws Exception {
    billPayError = serializer.read(BillPayErrorDataContainer.class, new String(response.getBody()));
    // The status is copied in here because this override replaces the base parseError that sets
    // it.
    billPayError.setHttpStatusCode(response.getHttpStatusCode());
    return billPayError;
  }
}
