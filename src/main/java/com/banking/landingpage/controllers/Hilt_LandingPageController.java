package com.banking.landingpage.controllers;

import com.banking.bankinglibrary.controller.IFSActivityController;

import dagger.hilt.internal.GeneratedComponentManager;

/**
 * Hilt base of LandingPageController (what Hilt would generate for an @AndroidEntryPoint screen).
 * The screen has no injected fields, so it only hands out the application's component like every
 * other Hilt screen.
 */
public abstract class Hilt_LandingPageController extends IFSActivityController
    implements GeneratedComponentManager<Object> {

  @Override
  public Object generatedComponent() {
    return ((GeneratedComponentManager<?>) getApplicationContext()).generatedComponent();
  }
}
