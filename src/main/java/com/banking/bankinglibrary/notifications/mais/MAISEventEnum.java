package com.banking.bankinglibrary.notifications.mais;

/**
 * Requests of the alert (MAIS) subscription service.
 */
public enum MAISEventEnum {
    GET_EVENT_TYPES,
    GET_MESSAGES,
    GET_SUBSCRIPTIONS,
    SUBSCRIBE,
    UNSUBSCRIBE,
    UPDATE_SUBSCRIPTION
}
