/*
 * Static setters that write the cache manager and router directly into HomePageController's
 * fields, so that the injector lambda can fill them from the application component.
 */
package com.banking.home.controllers;

import com.banking.core.commands.ResponseCache;

import routing.RouterInterface;

public final class HomePageControllerMembersInjector {
  public static void setCacheManager(HomePageController instance, ResponseCache cacheManager) {
    instance.cacheManager = cacheManager;
  }

  public static void setRouter(HomePageController instance, RouterInterface router) {
    instance.router = router;
  }
}
