/*
 * Reads a successful body as an InitOOBDataContainer and returns it for session storage; error
 * parsing is inherited.
 */
package app.response;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.InitOOBDataContainer;

import app.http.HttpResponse;

public class InitOOBHandler extends XmlResponseParser
{

	@Override
	public BaseDataContainer parseBody(HttpResponse httpResponse) throws Exception
	{
		String body = new String(httpResponse.getBody());
		return serializer.read(InitOOBDataContainer.class, body);
	}
}
