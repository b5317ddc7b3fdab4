/*
 * Single-method callback through which a SplashActivity receives its injected fields.
 */
package com.banking.bankinglibrary.activities;

public interface SplashActivityInjector {
  void injectSplashActivity(SplashActivity activity);
}
