/*
 * Reads a successful body as a DisclosuresDataContainer and returns it for session storage; failed
 * responses go to the inherited error parser.
 */
package app.response;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.billpay.DisclosuresDataContainer;

import app.http.HttpResponse;

public class DisclosuresHandler extends BillPayErrorParser
{
	@Override
	public BaseDataContainer parseBody(HttpResponse httpResponse) throws Exception
	{
		String body = new String(httpResponse.getBody());
		return serializer.read(DisclosuresDataContainer.class, body);
	}
}
