package app.response;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.BillPayUnpaidBillsDataContainer;

import app.http.HttpResponse;

/**
 * A bill pay handler that reads a successful body as a BillPayUnpaidBillsDataContainer. It
 * inherits error parsing from BillPayErrorParser.
 */
public class BillPayUnpaidBillsHandler extends BillPayErrorParser
{
	@Override
	public BaseDataContainer parseBody(HttpResponse httpResponse) throws Exception
	{
		String body = new String(httpResponse.getBody());
		BaseDataContainer dataContainer = serializer.read(BillPayUnpaidBillsDataContainer.class, body);
		return dataContainer;
	}
}
