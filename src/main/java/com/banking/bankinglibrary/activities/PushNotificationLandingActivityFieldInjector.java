/*
 * Static helper that stores the given router in a PushNotificationLandingActivity's
 * deepLinkChecker field.
 */
package com.banking.bankinglibrary.activities;

import routing.RouterInterface;

public final class PushNotificationLandingActivityFieldInjector {
  public static void injectHandler(PushNotificationLandingActivity instance,
      RouterInterface deepLinkChecker) {
    instance.deepLinkChecker = deepLinkChecker;
  }
}
