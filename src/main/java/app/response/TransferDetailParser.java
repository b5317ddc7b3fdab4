package app.response;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.TransferDetailDataContainer;

import app.http.HttpResponse;

/**
 * TransferDetailParser.java
 * <p>
 * Description:This class which extends from XmlResponseParser will be responsible for parsing the transfer detail
 * response.
 */
public class TransferDetailParser extends XmlResponseParser {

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
    // Error parsing is inherited from XmlResponseParser. The body is decoded with the platform
    // default charset, and malformed XML throws from read.
    TransferDetailDataContainer transferDetailDc = serializer.read(TransferDetailDataContainer.class, new String(
        response.getBody()));

    return transferDetailDc;
  }

}
