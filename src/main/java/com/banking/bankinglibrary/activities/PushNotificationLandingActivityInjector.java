/*
 * Single-method callback type for injecting a PushNotificationLandingActivity's fields.
 */
package com.banking.bankinglibrary.activities;

public interface PushNotificationLandingActivityInjector {
  void injectPushNotificationLandingActivity(PushNotificationLandingActivity activity);
}
