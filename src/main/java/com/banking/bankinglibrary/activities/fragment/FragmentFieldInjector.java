package com.banking.bankinglibrary.activities.fragment;

import routing.RouterInterface;

public final class FragmentFieldInjector
{
   /**
    * Stores the router in the accounts screen's dotNotifier field, so that field must stay reachable from
    * this package.
    */
   public static void injectField(AccountSummaryFragment injectedField, RouterInterface injector)
   {
      injectedField.dotNotifier = injector;
   }
}
