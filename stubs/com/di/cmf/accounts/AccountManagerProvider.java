// Stand-in for the vendor SDK's com.di.cmf.accounts.AccountManagerProvider (no registry serves it): hands out the
// one AccountManager.
package com.di.cmf.accounts;

public final class AccountManagerProvider {
  private static final AccountManager INSTANCE = new AccountManager();

  private AccountManagerProvider() {
  }

  public static AccountManager getInstance() {
    return INSTANCE;
  }
}
