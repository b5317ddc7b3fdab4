/*
 * Reads a successful body as a BillPayPayeeDataContainer and returns it for session storage,
 * leaving error parsing to the superclass.
 */
package app.response;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.BillPayPayeeDataContainer;

import app.http.HttpResponse;

public class BillPayPayeeHandler extends BillPayErrorParser
{
	@Override
	public BaseDataContainer parseBody(HttpResponse httpResponse) throws Exception
	{
		String body = new String(httpResponse.getBody());
		return serializer.read(BillPayPayeeDataContainer.class, body);
	}
}
