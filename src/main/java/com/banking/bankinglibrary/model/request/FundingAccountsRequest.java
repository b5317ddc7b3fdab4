/*
 * Fetches funding accounts with method type code 2. Its URL is a fixed resource string with no
 * parameters, so getURL reads no info object, and FundingAccountParser reads the reply.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.utils.Utils;

import app.response.BaseResponseHandler;
import app.response.FundingAccountParser;

public class FundingAccountsRequest extends BillPayBaseRequest {

    public FundingAccountsRequest() { setMethodType(2); }

    @Override
    public String getURL() {
        return mStrBaseUrl + Utils.getStringResource(R.string.funding_accounts_url);
    }

    @Override
    public BaseResponseHandler getResponseHandler(String strResponse) {
        return new FundingAccountParser();
    }
}
