/*
 * GETs a single e-bill by formatting the bill id from a BillPayGetEBillInfoObj into the
 * get_ebill_url path and hands the reply to BillPayEBillHandler.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import app.response.BaseResponseHandler;
import app.response.BillPayEBillHandler;
import com.banking.bankinglibrary.model.request.beans.BillPayGetEBillInfoObj;
import com.banking.bankinglibrary.utils.Utils;

public class BillPayGetEBillRequest extends BillPayBaseRequest {


	
    public BillPayGetEBillRequest() {
        setMethodType(REQUEST_METHOD_GET);
    }

    @Override
    public BaseResponseHandler getResponseHandler(String response) {
        return new BillPayEBillHandler();
    }

    @Override
    public String getURL() {
		// The cast requires setBaseInfoObj to have received a BillPayGetEBillInfoObj; any other
		// info type fails here with ClassCastException when the URL is built.
		BillPayGetEBillInfoObj viewEBillInfoObj = ((BillPayGetEBillInfoObj) mBaseInfoObj);
		String strurl = mStrBaseUrl 
			+ Utils.getFormattedString(R.string.get_ebill_url, 
					viewEBillInfoObj.getBillId());

		return strurl;
    }
}
