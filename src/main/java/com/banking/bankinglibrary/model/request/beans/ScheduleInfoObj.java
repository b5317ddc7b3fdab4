package com.banking.bankinglibrary.model.request.beans;

/**
 * Reads the scheduled bill payments.
 */
public class ScheduleInfoObj extends BaseInfoObj {

    public ScheduleInfoObj() {
        super(1009);
    }
}
