/*
 * Serializable record of a failed notification service step: the event type, optional ErrorInfo, a
 * response error category and an optional cause. Constructors that take no category use
 * NOT_RESPONSE_ERROR, and only the four-argument constructor can set ErrorInfo.
 */
package com.banking.bankinglibrary.notifications.ns.event;

import com.banking.bankinglibrary.notifications.helper.ErrorInfo;
import com.banking.bankinglibrary.notifications.helper.NotificationResponseErrorEnum;
import com.banking.bankinglibrary.notifications.ns.NSEventEnum;

import java.io.Serializable;

public class NSErrorEvent implements Serializable {

    private final NSEventEnum mType;
    private final ErrorInfo mErrorInfo;
    private final NotificationResponseErrorEnum mResponseErrorType;
    private final Throwable mCause;

    public NSErrorEvent(NSEventEnum type) {
        mType = type;
        mErrorInfo = null;
        mResponseErrorType = NotificationResponseErrorEnum.NOT_RESPONSE_ERROR;
        mCause = null;
    }

    /**
     * Used for failures with no service response, such as an exception raised while building a
     * request.
     */
    public NSErrorEvent(NSEventEnum type, Throwable e) {
        mType = type;
        mErrorInfo = null;
        mResponseErrorType = NotificationResponseErrorEnum.NOT_RESPONSE_ERROR;
        mCause = e;
    }

    public NSErrorEvent(NSEventEnum type, NotificationResponseErrorEnum responseErrorEnum) {
        mType = type;
        mErrorInfo = null;
        mResponseErrorType = responseErrorEnum;
        mCause = null;
    }

    /**
     * Any of ErrorInfo, the category and the cause may be passed as null; they are stored as
     * given.
     */
    public NSErrorEvent(NSEventEnum type, ErrorInfo error, NotificationResponseErrorEnum responseErrorEnum, Throwable cause) {
        mType = type;
        mErrorInfo = error;
        mResponseErrorType = responseErrorEnum;
        mCause = cause;
    }

    /**
     * This is a plain getter, not Throwable's method, since this class is not an exception.
     */
    public Throwable getCause() {
        return mCause;
    }

    public ErrorInfo getErrorInfo() {
        return mErrorInfo;
    }

    public NSEventEnum getEventType() {
        return mType;
    }

    public NotificationResponseErrorEnum getResponseErrorType() {
        return mResponseErrorType;
    }

    @Override
    public String toString() {
        // Includes every field, so the debug log in NSUpdateProcessor.onError shows the type, the
        // details and the cause together.
        return "NSErrorEvent{" +
                "mType=" + mType +
                ", mErrorInfo=" + mErrorInfo +
                ", mResponseErrorType=" + mResponseErrorType +
                ", mCause=" + mCause +
                '}';
    }
}
