/*
 * Reads a successful body as an RDCTransactionDataContainer and returns it for session storage;
 * error parsing is inherited.
 */
package app.response;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.RDC.RDCTransactionDataContainer;

import app.http.HttpResponse;

public class RDCTransactionHandler extends XmlResponseParser
{
	@Override
	public BaseDataContainer parseBody(HttpResponse httpResponse) throws Exception
	{
		String body = new String(httpResponse.getBody());
		return serializer.read(RDCTransactionDataContainer.class, body);
	}
}
