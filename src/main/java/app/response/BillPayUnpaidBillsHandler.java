package app.response;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.EBillsDataContainer;

import app.http.HttpResponse;

/**
 * A bill pay handler that reads a successful body as the session's EBillsDataContainer, which
 * the Pay tab's unpaid eBills read. It inherits error parsing from BillPayErrorParser.
 */
public class BillPayUnpaidBillsHandler extends BillPayErrorParser
{
	@Override
	public BaseDataContainer parseBody(HttpResponse httpResponse) throws Exception
	{
		String body = new String(httpResponse.getBody());
		return serializer.read(EBillsDataContainer.class, body);
	}
}
