/*
 * Single-method callback that injects an MFAAddChannelActivity; the base class supplies an empty
 * one.
 */
package com.banking.bankinglibrary.activities;

public interface MFAAddChannelActivityInjector {
  void injectMFAAddChannelActivity(MFAAddChannelActivity activity);
}
