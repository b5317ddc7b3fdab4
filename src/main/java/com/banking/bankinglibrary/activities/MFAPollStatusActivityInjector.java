/*
 * Single-method callback type for injecting an MFAPollStatusActivity's fields.
 */
package com.banking.bankinglibrary.activities;

public interface MFAPollStatusActivityInjector {
  void injectMFAPollStatusActivity(MFAPollStatusActivity activity);
}
