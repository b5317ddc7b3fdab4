package app.response;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.BusinessDateDataContainer;

import app.http.HttpResponse;

/**
 * 
 * BusinessDateParser.java
 * 
 * Description: This class which extends from BillPayErrorParser will be responsible for parsing the business date
 * response.
 * 
 * 
 */
public class BusinessDateParser extends BillPayErrorParser {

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
    // Maps a success body; error bodies are read as BillPayErrorDataContainer by the parent.
    // Malformed XML throws from read.
    return serializer.read(BusinessDateDataContainer.class, new String(response.getBody()));
  }

}
