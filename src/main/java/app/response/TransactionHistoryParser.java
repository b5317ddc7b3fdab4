/*
 * Reads a transaction-history XML response into TransactionHistoryContainer and keeps the latest
 * result in the public transactionHistory field. The no-argument constructor only calls the
 * superclass constructor.
 */
package app.response;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.TransactionHistoryContainer;

import app.http.HttpResponse;

public class TransactionHistoryParser extends XmlResponseParser {

  public TransactionHistoryContainer transactionHistory;

  /**
   * 
   * TransactionHistoryParser Constructor.
   * 
   */
  public TransactionHistoryParser() {
    super();
  }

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
    // The body bytes are decoded with the platform default charset before the shared Persister
    // reads them.
    String fetchData = new String(response.getBody());
    transactionHistory = serializer.read(TransactionHistoryContainer.class, fetchData);
    return transactionHistory;
  }

}
