/*
 * Copies the given router into a SessionManager's accountLauncher field, as BaseHiltFragment's
 * component lambda does.
 */
package com.banking.bankinglibrary.activities.fragment;

import routing.RouterInterface;

public final class LoginFragmentInjector
{
   public static void injectField(SessionManager injectedField, RouterInterface injector)
   {
      injectedField.accountLauncher = injector;
   }
}
