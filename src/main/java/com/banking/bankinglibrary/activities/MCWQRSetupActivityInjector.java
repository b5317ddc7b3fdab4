/*
 * Single-method callback that fills an MCWQRSetupActivity's injected fields.
 */
package com.banking.bankinglibrary.activities;

public interface MCWQRSetupActivityInjector {
  void injectMCWQRSetupActivity(MCWQRSetupActivity activity);
}
