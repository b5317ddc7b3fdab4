package app.response;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.MessagesDataContainer;

import app.http.HttpResponse;

/**
 * 
 * MessagesParser.java
 * 
 * Description: This class which extends from XmlResponseParser will be responsible for parsing the getMessages response.
 * 
 * 
 */
public class MessagesParser extends XmlResponseParser {

  /**
   * Holds the last parsed result; each parseBody call overwrites it, so one instance keeps only
   * the latest response.
   */
  public MessagesDataContainer messages;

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
    // A null body throws here.
    messages = serializer.read(MessagesDataContainer.class, new String(response.getBody()));
    return messages;
  }
}
