/*
 * Lists bill payments in the PENDING, SCHEDULED and IN_PROCESS states by posting a fixed
 * PaymentQuery to the base URL plus a fixed path; ScheduledBillHandler reads the reply. Status
 * wraps one state string, and PaymentQuery gathers three of them into its filter.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.BaseInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import java.util.ArrayList;

import app.response.ScheduledBillHandler;
import app.response.BaseResponseHandler;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

public class ScheduledBillRequest extends BillPayBaseRequest
{
    private static final String BILL_URL = Utils.getStringResource(R.string.get_scheduled_bill_url);

    @Root(name = "status", strict = false)
    public static class Status
    {
        private String mState;

        public Status(String state)
        {
            mState = state;
        }

        @Text
        public String getState()
        {
            return mState;
        }
    }

    @Namespace(reference = "http://www.intuit.com/payment/cdm/v1")
    @Root(name = "PaymentQuery", strict = false)
    public static class PaymentQuery extends BaseInfoObj
    {
        /**
         * inline = true drops the wrapper list element, so the three entries sit directly inside
         * the filter:
         * <filter><status>PENDING</status><status>SCHEDULED</status><status>IN_PROCESS</status></filter>.
         */
        @Path(value = "filter")
        @ElementList(entry = "status", inline = true)
        private ArrayList<Status> mStatus = new ArrayList<>();

        public PaymentQuery()
        {
            mStatus.add(new Status("PENDING"));
            mStatus.add(new Status("SCHEDULED"));
            mStatus.add(new Status("IN_PROCESS"));
        }
    }

    public ScheduledBillRequest()
    {
        setMethodType(1);
    }

    @Override
    public String getRequestBody() throws Exception
    {
        return serialize(new PaymentQuery());
    }

    @Override
    public String getURL()
    {
        return (mStrBaseUrl + BILL_URL);
    }

    @Override
    public BaseResponseHandler getResponseHandler(String strObj)
    {
        return new ScheduledBillHandler();
    }
}
