/*
 * Reads a successful body as a ScheduledBillDataContainer and returns it for session storage;
 * error parsing is inherited.
 */
package app.response;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.ScheduledBillDataContainer;

import app.http.HttpResponse;

public class ScheduledBillHandler extends BillPayErrorParser
{
	@Override
	public BaseDataContainer parseBody(HttpResponse httpResponse) throws Exception
	{
		String body = new String(httpResponse.getBody());
		return serializer.read(ScheduledBillDataContainer.class, body);
	}
}
