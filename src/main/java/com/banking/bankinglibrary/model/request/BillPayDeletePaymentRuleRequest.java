/*
 * Deletes one payment rule of a payee with an HTTP DELETE, taking the payee and rule ids from a
 * BillPayDeletePaymentRuleInfoObj and handing the reply to DeletePaymentRuleParser.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import app.response.BaseResponseHandler;
import app.response.DeletePaymentRuleParser;
import com.banking.bankinglibrary.model.request.beans.BillPayDeletePaymentRuleInfoObj;
import com.banking.bankinglibrary.utils.Utils;

public class BillPayDeletePaymentRuleRequest extends BillPayBaseRequest {

    public BillPayDeletePaymentRuleRequest() {
        setMethodType(REQUEST_METHOD_DELETE);
    }

    @Override
    public BaseResponseHandler getResponseHandler(String response) {
        return new DeletePaymentRuleParser();
    }

    @Override
    public String getURL() {
        StringBuilder stringBuilder = new StringBuilder(mStrBaseUrl);
        BillPayDeletePaymentRuleInfoObj deletePaymentRuleInfoObj = (BillPayDeletePaymentRuleInfoObj) mBaseInfoObj;
        // The ids are passed to the payments_rule_url format payee id first, then rule id, and the
        // result is appended to the base URL.
        stringBuilder.append(Utils.getFormattedString(R.string.payments_rule_url,
                deletePaymentRuleInfoObj.getPayeeId(),
                deletePaymentRuleInfoObj.getRuleId()));

        return stringBuilder.toString();
    }
}
