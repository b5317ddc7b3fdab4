/*
 * Copies the given router into a P2PErrorFragment's accountLauncher, as P2PErrorBase's component
 * lambda does.
 */
package com.banking.bankinglibrary.activities.fragment;

import routing.RouterInterface;

public final class P2PErrorFragmentInjector
{
   public static void injectField(P2PErrorFragment injectedField, RouterInterface injector)
   {
      injectedField.accountLauncher = injector;
   }
}
