package com.banking.bankinglibrary.activities.fragment;

/**
 * Single-method contract for handing the accounts screen (the callback FragmentFieldInjector fills) to its implementer.
 */
public interface FragmentCallbackRegistrar {
   void registerCallback(AccountSummaryFragment callback);
}
