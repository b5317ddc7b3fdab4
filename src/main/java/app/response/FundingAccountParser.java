/*
 * Reads a funding-account XML response into FundingAccountDataContainer through the shared static
 * Persister, and error bodies use the inherited XmlResponseParser error parsing.
 */
package app.response;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.FundingAccountDataContainer;

import app.http.HttpResponse;

public class FundingAccountParser extends XmlResponseParser {

  @Override
  public BaseDataContainer parseBody(HttpResponse response) throws Exception {
    FundingAccountDataContainer fundingAccountData = serializer.read(FundingAccountDataContainer.class,
        new String(response.getBody()));

    return fundingAccountData;
  }

}
