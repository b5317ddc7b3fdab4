/*
 * Static helper that writes the given router into an MCWQRSetupActivity's transactionListener
 * field during injection.
 */
package com.banking.bankinglibrary.activities;

import routing.RouterInterface;

public final class MCWQRSetupActivityFieldInjector {
  public static void injectHandler(MCWQRSetupActivity instance, RouterInterface transactionListener) {
    instance.transactionListener = transactionListener;
  }
}
