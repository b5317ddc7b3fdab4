/*
 * Parses an account-details XML response into AccountDetailsDataContainer and tags it with an
 * owner ID that was set beforehand. setFiAccountOwnerId must run before parseBody, because the
 * container takes whatever value the field holds at that moment.
 */
package app.response;

import com.banking.bankinglibrary.model.datacontainer.AccountDetailsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;

import app.http.HttpResponse;

public class AccountDetailsParser extends XmlResponseParser {

  public AccountDetailsDataContainer accountDetails;
  public String fiAccountOwnerId;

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

    accountDetails = serializer.read(AccountDetailsDataContainer.class, new String(response.getBody()));
    // If setFiAccountOwnerId was never called, the container gets null here.
    accountDetails.setFiAccountOwnerId(fiAccountOwnerId);
    return accountDetails;
  }

  /**
   * @param fiAccountOwnerId
   *          the fiAccountOwnerId to set
   */
  public void setFiAccountOwnerId(String fiAccountOwnerId) {
    this.fiAccountOwnerId = fiAccountOwnerId;
  }
}
