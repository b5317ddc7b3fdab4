/*
 * Single-method contract for filling a HomePageController; generatedComponent supplies it as a
 * lambda.
 */
package com.banking.home.controllers;

public interface HomePageControllerGeneratedInjector {
  void injectHomePageController(HomePageController homePageController);
}
