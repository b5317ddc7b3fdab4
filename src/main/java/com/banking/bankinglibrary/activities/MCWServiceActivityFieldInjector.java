/*
 * Static helper that assigns the given router to an MCWServiceActivity's transactionListener field
 * during injection.
 */
package com.banking.bankinglibrary.activities;

import routing.RouterInterface;

public final class MCWServiceActivityFieldInjector {
  public static void injectHandler(MCWServiceActivity instance, RouterInterface transactionListener) {
    instance.transactionListener = transactionListener;
  }
}
