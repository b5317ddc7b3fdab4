package com.banking.bankinglibrary.model.request.beans;

/**
 * Reads the schedule of a transfer.
 */
public class ScheduleInfoObj extends BaseInfoObj {

    public ScheduleInfoObj() {
        super(1067);
    }
}
