package com.banking.bankinglibrary.notifications.helper;

/**
 * Failures of a notification service response.
 */
public enum NotificationResponseErrorEnum {
    NOT_RESPONSE_ERROR
}
