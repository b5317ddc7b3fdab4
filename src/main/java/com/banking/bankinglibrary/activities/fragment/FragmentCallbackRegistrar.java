package com.banking.bankinglibrary.activities.fragment;

/**
 * Single-method contract for handing a FragmentCallback to its implementer.
 */
public interface FragmentCallbackRegistrar {
   void registerCallback(FragmentCallback callback);
}
