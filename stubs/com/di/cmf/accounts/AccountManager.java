// Stand-in for the vendor SDK's com.di.cmf.accounts.AccountManager (no registry serves it). The app only keeps a
// reference to it; no member is called.
package com.di.cmf.accounts;

public class AccountManager {
}
