package app.response;

import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

import app.http.HttpResponse;

/**
 * 
 * XmlResponseParser.java
 * 
 * Description: This class which extends from BaseResponseHandler will be responsible for parsing the xml response.
 * 
 * 
 */

public abstract class XmlResponseParser extends BaseResponseHandler {

  /**
   * One Persister is shared by every XML parser subclass.
   */
  public static final Serializer serializer = new Persister();

  /**
   * parse Error
   * 
   * @param response
   * @return errorResponse ErrorDataContainer
   * @throws Exception
   */
  @Override
  public ErrorDataContainer parseError(HttpResponse response) throws Exception {
    // A null body throws here. The HTTP status is added after parsing so callers get it with the
    // error.
    ErrorDataContainer errorDataContainer = serializer
        .read(ErrorDataContainer.class, new String(response.getBody()));
    errorDataContainer.setHttpStatusCode(response.getHttpStatusCode());
    return errorDataContainer;
  }

}
