/*
 * Reads a successful body as an IntraFIRecipientDataContainer and returns it for session storage;
 * error parsing comes from the superclass.
 */
package app.response;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.intraFI.IntraFIRecipientDataContainer;

import app.http.HttpResponse;

public class IntraFIRecipientHandler extends XmlResponseParser
{

	@Override
	public BaseDataContainer parseBody(HttpResponse httpResponse) throws Exception
	{
		String body = new String(httpResponse.getBody());
		return serializer.read(IntraFIRecipientDataContainer.class, body);
	}
}
