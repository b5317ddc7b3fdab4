/*
 * Reads a successful body as a StopEBillDataContainer and returns it for session storage; the
 * superclass handles error parsing.
 */
package app.response;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.StopEBillDataContainer;

import app.http.HttpResponse;

public class StopEBillHandler extends BillPayErrorParser
{
	@Override
	public BaseDataContainer parseBody(HttpResponse httpResponse) throws Exception
	{
		String body = new String(httpResponse.getBody());
		return serializer.read(StopEBillDataContainer.class, body);
	}
}
