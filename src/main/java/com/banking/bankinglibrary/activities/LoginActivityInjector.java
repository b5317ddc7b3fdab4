/*
 * Single-method callback through which a LoginActivity receives its injected fields.
 */
package com.banking.bankinglibrary.activities;

public interface LoginActivityInjector {
  void injectLoginActivity(LoginActivity activity);
}
