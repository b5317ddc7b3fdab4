/*
 * Static helper that stores the given router in a PostLoginConditionsActivity's navigator field.
 */
package com.banking.bankinglibrary.activities;

import routing.RouterInterface;

public final class PostLoginConditionsActivityFieldInjector {
  public static void injectHandler(PostLoginConditionsActivity instance, RouterInterface navigator) {
    instance.navigator = navigator;
  }
}
