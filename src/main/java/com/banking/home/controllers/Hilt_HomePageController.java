package com.banking.home.controllers;

import android.content.Context;

import com.banking.bankinglibrary.controller.IFSActivityController;

import f.b_2;

/**
 * The constructor only registers the listener. Injection waits until a context is available.
 */
public abstract class Hilt_HomePageController extends IFSActivityController {
  public boolean injected = false;

  public Hilt_HomePageController() {
    super();

    injectDependencies();
  }

  // Injects once the activity context becomes available
  private void injectDependencies() {
    addOnContextAvailableListener(new b_2() {
      @Override
      public void a(Context context) {
        inject();
      }
    });
  }

  @Override
  public void inject() {
    // The flag makes inject() run once, however often it is called.
    if (injected) {
      return;
    }
    injected = true;
    ((HomePageControllerGeneratedInjector) ((mk.c_2) mk.e_2.a(this)).J0()).injectHomePageController(((HomePageController) mk.e_2.a(this)));
  }
}
