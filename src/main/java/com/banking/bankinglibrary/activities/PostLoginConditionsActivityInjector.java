/*
 * Single-method callback type for injecting a PostLoginConditionsActivity's fields.
 */
package com.banking.bankinglibrary.activities;

public interface PostLoginConditionsActivityInjector {
  void injectPostLoginConditionsActivity(PostLoginConditionsActivity activity);
}
