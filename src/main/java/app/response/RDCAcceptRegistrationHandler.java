/*
 * Reads a successful body as an RDCAcceptRegistrationDataContainer and returns it for session
 * storage; error parsing is inherited.
 */
package app.response;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.RDC.RDCAcceptRegistrationDataContainer;

import app.http.HttpResponse;

public class RDCAcceptRegistrationHandler extends XmlResponseParser
{

	@Override
	public BaseDataContainer parseBody(HttpResponse httpResponse) throws Exception
	{
		String body = new String(httpResponse.getBody());
		return serializer.read(RDCAcceptRegistrationDataContainer.class, body);
	}
}
