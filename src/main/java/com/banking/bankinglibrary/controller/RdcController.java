package com.banking.bankinglibrary.controller;

/**
 * State shared by the remote deposit capture screens: whether the capture time-out is running.
 */
public final class RdcController {

    private static boolean timeoutFlag;

    private RdcController() {
    }

    public static void setTimeoutFlag(boolean flag) {
        timeoutFlag = flag;
    }
}
