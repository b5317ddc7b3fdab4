/*
 * Updates a payee with method type 4: only the payee held inside the info object is serialized as
 * the body and sent to a fixed payee path, and the reply is parsed by the same handler that the
 * single-payee fetch uses.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.BillPayPayeeUpdateInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import app.response.BillPayPayeeHandler;
import app.response.BaseResponseHandler;

public class BillPayPayeeUpdateRequest extends BillPayBaseRequest {

	private static final String PAYEE_URL = Utils.getStringResource(R.string.payees_url);

	public BillPayPayeeUpdateRequest() {
		setMethodType(4);
	}

	@Override
	public String getRequestBody() throws Exception {
		return serialize(((BillPayPayeeUpdateInfoObj) mBaseInfoObj).getPayee());
	}

	@Override
	public BaseResponseHandler getResponseHandler(String responseType) {
		return new BillPayPayeeHandler();
	}

	@Override
	public String getURL() {
		return mStrBaseUrl + PAYEE_URL;
	}

}
