/*
 * Single-method callback that injects an MFAConfirmIdActivity; the base class supplies an empty
 * one.
 */
package com.banking.bankinglibrary.activities;

public interface MFAConfirmIdActivityInjector {
  void injectMFAConfirmIdActivity(MFAConfirmIdActivity activity);
}
