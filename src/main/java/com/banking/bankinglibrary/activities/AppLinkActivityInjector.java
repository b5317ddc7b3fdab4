/*
 * Single-method callback that fills an AppLinkActivity's injected fields.
 */
package com.banking.bankinglibrary.activities;

public interface AppLinkActivityInjector {
  void injectAppLinkActivity(AppLinkActivity activity);
}
