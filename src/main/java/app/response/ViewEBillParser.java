package app.response;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.ViewEBillDataContainer;

import app.http.HttpResponse;

/**
 * 
 * ViewEBillParser.java
 * 
 * Description: This class which extends from BillPayErrorParser will be responsible for parsing the ViewEBill response.
 * 
 * 
 */
public class ViewEBillParser extends BillPayErrorParser {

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
    // Maps a success body only; error parsing comes from BillPayErrorParser. The bytes are decoded
    // with the platform default charset.
    return serializer.read(ViewEBillDataContainer.class, new String(response.getBody()));
  }

}
