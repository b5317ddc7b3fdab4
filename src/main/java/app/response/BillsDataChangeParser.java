/*
 * Reads a bills data-change XML body into BillsDataChangeContainer with the shared Persister.
 * Error bodies are parsed by the inherited BillPayErrorParser into its bill-pay error container.
 */
package app.response;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.BillsDataChangeContainer;

import app.http.HttpResponse;

/**
 * 
 * BillsDataChangeParser.java
 * 
 */

public class BillsDataChangeParser extends BillPayErrorParser {

  /**
   * This class should just returns the BillsDataChangeContainer object
   */
  @Override
  public BaseDataContainer parseBody(HttpResponse response) throws Exception {
    return serializer.read(BillsDataChangeContainer.class, new String(response.getBody()));
  }
}
