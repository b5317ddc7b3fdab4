/*
 * Sends an e-bill with a PUT, serializing the EBill from a BillPayFileEBillInfoObj to XML, and
 * parses the reply with EBillsHandler.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import app.response.BaseResponseHandler;
import app.response.EBillsHandler;
import com.banking.bankinglibrary.model.request.beans.BillPayFileEBillInfoObj;
import com.banking.bankinglibrary.utils.Utils;

public class BillPayFileEBillRequest extends BillPayBaseRequest {


	
    public BillPayFileEBillRequest() {
        setMethodType(REQUEST_METHOD_PUT);
    }

    @Override
    public String getRequestBody() throws Exception {
        return serialize(((BillPayFileEBillInfoObj) mBaseInfoObj).getEBill());
    }

    @Override
    public BaseResponseHandler getResponseHandler(String response) {
        return new EBillsHandler();
    }

    @Override
    public String getURL() {
    	// Same e-bills path that BillPayEBillRequest POSTs its queries to; here the PUT method and
    	// the e-bill body set this request apart.
    	String strurl = mStrBaseUrl 
				+ Utils.getStringResource(R.string.get_ebills_url);
		return strurl;
    }
}
