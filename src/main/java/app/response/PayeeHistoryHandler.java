/*
 * Reads a payee history body and tags it with the payee ID given at construction, so the returned
 * container records which payee it belongs to.
 */
package app.response;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.BillPayPayeeHistoryDataContainer;

import app.http.HttpResponse;

public class PayeeHistoryHandler extends BillPayErrorParser
{
	/**
	 * Fixed per instance, so each handler serves a single payee.
	 */
	public final String payeeId;

	public PayeeHistoryHandler(String payeeId)
	{
		this.payeeId = payeeId;
	}

	@Override
	public BaseDataContainer parseBody(HttpResponse httpResponse) throws Exception
	{
		String body = new String(httpResponse.getBody());
		BillPayPayeeHistoryDataContainer dataContainer = serializer.read(BillPayPayeeHistoryDataContainer.class, body);
		dataContainer.setPayeeId(payeeId);
		return dataContainer;
	}
}
