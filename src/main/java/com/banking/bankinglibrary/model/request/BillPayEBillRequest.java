/*
 * Queries e-bills by POSTing the bill query from a BillPayEBillInfoObj to the e-bills path,
 * serving both the general e-bill list and the unpaid list with one class.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import app.response.BaseResponseHandler;
import app.response.BillPayUnpaidBillsHandler;
import app.response.EBillsHandler;
import com.banking.bankinglibrary.model.request.beans.BillPayEBillInfoObj;
import com.banking.bankinglibrary.utils.Utils;

public class BillPayEBillRequest extends BillPayBaseRequest {

    public BillPayEBillRequest() {
        setMethodType(REQUEST_METHOD_POST);
    }

    @Override
    public String getRequestBody() throws Exception {
        return serialize(((BillPayEBillInfoObj) mBaseInfoObj).getBillQuery());
    }

    @Override
    public BaseResponseHandler getResponseHandler(String response) {
        // The handler follows the request type: REQUEST_BILL_PAY_UNPAID_EBILLS (1085) gets
        // BillPayUnpaidBillsHandler, and any other type, such as REQUEST_BILL_PAY_EBILLS (1079),
        // falls through to EBillsHandler.
        if(((BillPayEBillInfoObj) mBaseInfoObj).getRequestType() == REQUEST_BILL_PAY_UNPAID_EBILLS) {
            return new BillPayUnpaidBillsHandler();
        }
        return new EBillsHandler();
    }

    @Override
    public String getURL() {
    	String strurl = mStrBaseUrl 
    			+ Utils.getStringResource(R.string.get_ebills_url);
		return strurl;
    }
}
