package com.banking.bankinglibrary.activities;

/**
 * Injection entry point for AccountDetailActivity; AccountDetailActivityBase calls it once.
 */
public interface AccountDetailActivityInjector {
  void injectAccountDetailActivity(AccountDetailActivity activity);
}
