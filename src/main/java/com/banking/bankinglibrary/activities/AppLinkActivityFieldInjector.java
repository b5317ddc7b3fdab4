/*
 * Static helper that assigns the given router to the activity's requestCallback field during
 * injection.
 */
package com.banking.bankinglibrary.activities;

import routing.RouterInterface;

public final class AppLinkActivityFieldInjector {
  public static void injectHandler(AppLinkActivity instance, RouterInterface requestCallback) {
    instance.requestCallback = requestCallback;
  }
}
