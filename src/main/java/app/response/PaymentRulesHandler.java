/*
 * Reads a payment rules body and sets the constructor's payee ID on the parsed container before
 * returning it for storage.
 */
package app.response;

import com.banking.bankinglibrary.model.datacontainer.BaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.billpay.PaymentRulesDataContainer;

import app.http.HttpResponse;

public class PaymentRulesHandler extends BillPayErrorParser
{
	/**
	 * Fixed per instance, so each handler applies to one payee's rules.
	 */
	public final String payeeId;
	
	public PaymentRulesHandler(final String payeeId)
	{
		this.payeeId = payeeId;
	}
	
	@Override
	public BaseDataContainer parseBody(HttpResponse httpResponse) throws Exception
	{
		String body = new String(httpResponse.getBody());
		final PaymentRulesDataContainer dataContainer = serializer.read(PaymentRulesDataContainer.class, body);
		dataContainer.setPayeeId(this.payeeId);
		return dataContainer;
	}
}
