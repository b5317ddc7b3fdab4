/*
 * Static helper that stores the given router in SplashActivity's sessionHandler field.
 */
package com.banking.bankinglibrary.activities;

import routing.RouterInterface;

public final class SplashActivityFieldInjector {
  public static void injectHandler(SplashActivity instance, RouterInterface handler) {
    instance.sessionHandler = handler;
  }
}
