/*
 * Stores the given router in a TransferDetailFragment's routerInterface field, which must
 * therefore stay reachable from this package.
 */
package com.banking.bankinglibrary.activities.fragment;

import routing.RouterInterface;

public final class TransferDetailFragmentInjector
{
   public static void injectField(TransferDetailFragment injectedField, RouterInterface injector)
   {
      injectedField.routerInterface = injector;
   }
}
