/*
 * Reads a successful body as an InitiateOOBDataContainer and returns it for session storage, with
 * error parsing inherited.
 */
package app.response;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.InitiateOOBDataContainer;

import app.http.HttpResponse;

public class InitiateOOBHandler extends XmlResponseParser
{
	@Override
	public BaseDataContainer parseBody(HttpResponse httpResponse) throws Exception
	{
		String body = new String(httpResponse.getBody());
		return serializer.read(InitiateOOBDataContainer.class, body);
	}
}
