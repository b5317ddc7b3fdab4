/*
 * Creates or updates a payee's payment rule: the method type is chosen when the info object is
 * set, the rule alone becomes the body, and the payee id fills the rules URL.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj;
import com.banking.bankinglibrary.model.request.beans.BillPaySubmitPaymentRuleInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import app.response.BaseResponseHandler;
import app.response.PaymentRuleHandler;

public class BillPaySubmitPaymentRuleRequest extends BillPayBaseRequest {

	@Override
	public String getRequestBody() throws Exception {
		return serialize(((BillPaySubmitPaymentRuleInfoObj) mBaseInfoObj).getRule());
	}

	@Override
	public BaseResponseHandler getResponseHandler(String responseType) {
		return new PaymentRuleHandler();
	}

	@Override
	public String getURL() {
		final BillPaySubmitPaymentRuleInfoObj billPaySubmitPaymentRuleInfoObj = (BillPaySubmitPaymentRuleInfoObj) mBaseInfoObj;
		return mStrBaseUrl + Utils.getFormattedString(R.string.payments_rules_url,
				billPaySubmitPaymentRuleInfoObj.getPayeeId());
	}

	@Override
	public void setBaseInfoObj(BaseInfoObj infoObj) {
		// The superclass call must come first, because the check below reads mBaseInfoObj rather
		// than the infoObj argument.
		super.setBaseInfoObj(infoObj);
		// New rules get method type 1 and existing ones get 4; this class sets no method type
		// anywhere else.
		if (((BillPaySubmitPaymentRuleInfoObj) mBaseInfoObj).isCreatingNewRule()) {
			setMethodType(1);
		}
		else {
			setMethodType(4);
		}
	}

}
