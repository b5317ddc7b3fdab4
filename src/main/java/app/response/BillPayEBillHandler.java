/*
 * Reads a successful bill pay body as a BillPayEBillDataContainer, which is returned for session
 * storage; failed responses go to the inherited error parser.
 */
package app.response;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.BillPayEBillDataContainer;

import app.http.HttpResponse;

public class BillPayEBillHandler extends BillPayErrorParser
{
	@Override
	public BaseDataContainer parseBody(HttpResponse httpResponse) throws Exception
	{
		String body = new String(httpResponse.getBody());
		return serializer.read(BillPayEBillDataContainer.class, body);
	}

}
