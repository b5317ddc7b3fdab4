/*
 * Single-method callback that fills an MCWServiceActivity's injected fields.
 */
package com.banking.bankinglibrary.activities;

public interface MCWServiceActivityInjector {
  void injectMCWServiceActivity(MCWServiceActivity activity);
}
