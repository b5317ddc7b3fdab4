package com.banking.bankinglibrary.notifications.ns;

/**
 * Requests of the push destination (notification) service.
 */
public enum NSEventEnum {
    CREATE_DESTINATION,
    FIND_DESTINATION,
    GET_DESTINATIONS,
    UPDATE_DESTINATION,
    DELETE_DESTINATION,
    SYNC_TRACKING
}
