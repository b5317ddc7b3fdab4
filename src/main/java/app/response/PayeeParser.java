package app.response;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.PayeeDataContainer;

import app.http.HttpResponse;

/**
 * 
 * PayeeParser.java
 * 
 * Description: This class which extends from BillPayErrorParser will be responsible for parsing the payee response.
 * 
 * 
 */

public class PayeeParser extends BillPayErrorParser {

  @Override
  public BaseDataContainer parseBody(HttpResponse response) throws Exception {
    // Error bodies are read as BillPayErrorDataContainer by the parent; this maps success bodies
    // only.
    return serializer.read(PayeeDataContainer.class, new String(response.getBody()));
  }

}
