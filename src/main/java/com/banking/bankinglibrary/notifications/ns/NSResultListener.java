package com.banking.bankinglibrary.notifications.ns;

/**
 * Told how a push destination process of the notification service ended.
 */
public interface NSResultListener {

    void onSuccess(NSCoordinator.NSEnum result);

    void onFailure(NSCoordinator.NSEnum result);
}
