/*
 * Adds no fields; it only passes the scheduled bill read request code to the base class.
 */
package com.banking.bankinglibrary.model.request.beans;

import com.banking.bankinglibrary.model.request.BaseRequestCreator;

/**
 * Reads the scheduled bill payments.
 */
public class ScheduleInfoObj extends BaseInfoObj {

    public ScheduleInfoObj() {
        super(BaseRequestCreator.REQUEST_GET_SCHEDULED_BILL);
    }
}
