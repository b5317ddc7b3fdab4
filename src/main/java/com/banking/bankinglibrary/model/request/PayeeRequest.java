/*
 * Asks the bill-pay service for the payee list by posting a fixed PayeeQuery whose filter holds
 * status ACTIVE. The URL is the base URL plus a fixed payees path, and PayeeParser reads the
 * reply.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import app.response.PayeeParser;
import app.response.BaseResponseHandler;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

public class PayeeRequest extends BillPayBaseRequest
{
    /**
     * Looked up once, when the class first loads, so the string resource must be readable by then.
     */
    private static final String PAYEE_URL = Utils.getStringResource(R.string.payees_url);

    @Namespace(reference = "http://www.intuit.com/payment/cdm/v1")
    @Root(name = "PayeeQuery", strict = false)
    public static class PayeeQuery extends BaseInfoObj
    {
        /**
         * Serializes as a status element nested in a filter element, for example
         * <filter><status>ACTIVE</status></filter>.
         */
        @Path(value = "filter")
        @Element(name = "status")
        private String mStatus = "ACTIVE";

        /**
         * Private, so only getRequestBody builds one, and the body never depends on mBaseInfoObj.
         */
        private PayeeQuery()
        {
        }
    }

    public PayeeRequest()
    {
        setMethodType(1);
    }

    @Override
    public String getRequestBody() throws Exception
    {
        return serialize(new PayeeQuery());
    }

    @Override
    public String getURL()
    {
        return (mStrBaseUrl + PAYEE_URL);
    }

    @Override
    public BaseResponseHandler getResponseHandler(String strObj)
    {
        return new PayeeParser();
    }

}
