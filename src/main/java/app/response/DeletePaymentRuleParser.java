package app.response;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.billpay.DeletePaymentRuleDataContainer;

import app.http.HttpResponse;

/**
 * 
 * DeletePaymentRuleParser.java
 * 
 * Description: This class which extends from BillPayErrorParser will be responsible for parsing the delete payment
 * rules response.
 * 
 * 
 */
public class DeletePaymentRuleParser extends BillPayErrorParser {
  /**
   * method to parse xml
   * 
   * @param response
   * @return BaseDataContainer
   * @exception Exception
   *              Generic exception
   */
  @Override
  public BaseDataContainer parseBody(HttpResponse response) throws Exception {
    // Maps a success body; error bodies are parsed by BillPayErrorParser. The platform default
    // charset is used, and malformed XML throws.
    DeletePaymentRuleDataContainer deletePaymentRuleContainer = serializer.read(DeletePaymentRuleDataContainer.class,
        new String(response.getBody()));
    return deletePaymentRuleContainer;
  }

}
