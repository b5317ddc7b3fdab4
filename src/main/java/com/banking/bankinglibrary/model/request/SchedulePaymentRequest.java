/*
 * Schedules a bill payment. It serializes the attached SchedulePaymentInfoObj as the body, sends
 * it to the base URL plus a fixed payment path, and SchedulePaymentConfirmationHandler reads the
 * reply.
 */
package com.banking.bankinglibrary.model.request;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.request.beans.SchedulePaymentInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import app.response.BaseResponseHandler;
import app.response.SchedulePaymentConfirmationHandler;

public class SchedulePaymentRequest extends BillPayBaseRequest
{
    /**
     * Looked up once when the class loads and shared by every instance.
     */
    private static final String PAYMENT_URL = Utils.getStringResource(R.string.scheduled_bill_payment_url);

    public SchedulePaymentRequest()
    {
        setMethodType(1);
    }

    @Override
    public String getRequestBody() throws Exception
    {
        return serialize((SchedulePaymentInfoObj) mBaseInfoObj);
    }

    @Override
    public String getURL()
    {
        return (mStrBaseUrl + PAYMENT_URL);
    }

    @Override
    public BaseResponseHandler getResponseHandler(String strObj)
    {
        return new SchedulePaymentConfirmationHandler();
    }
}
