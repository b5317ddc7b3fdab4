/*
 * Base for HomePageController that sets its router and cache manager once a context exists. The
 * constructor registers a listener, and when a context becomes available, inject asks
 * generatedComponent for an injector and applies it to this instance, only once thanks to the
 * injected flag. generatedComponent reads the application's AppComponent and returns a lambda that
 * fills the fields through HomePageControllerMembersInjector.
 */
package com.banking.home.controllers;

import android.content.Context;

import com.banking.bankinglibrary.controller.IFSActivityController;

import com.banking.AppComponent;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import androidx.activity.contextaware.OnContextAvailableListener;

public abstract class Hilt_HomePageController extends IFSActivityController implements GeneratedComponentManager<Object> {
  /**
   * The flag is set before the injector runs, so repeated calls, from the listener or direct, do
   * nothing, and a failed injection is not retried.
   */
  public boolean injected = false;

  public Hilt_HomePageController() {
    super();

    injectDependencies();
  }

  // Injects once the activity context becomes available
  private void injectDependencies() {
    // Injection waits for this listener because generatedComponent calls getApplicationContext,
    // which needs an attached context.
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }
  public void inject() {
    if (injected) {
      return;
    }
    injected = true;
    ((HomePageControllerGeneratedInjector) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectHomePageController(((HomePageController) UnsafeCasts.unsafeCast(this)));
  }

  @Override
  public Object generatedComponent() {
    // This screen's component: it sets the screen's router (and the base screen's, which logout
    // resets) from the application's component.
    AppComponent app = (AppComponent) ((GeneratedComponentManager<?>) getApplicationContext()).generatedComponent();
    // A new single-method injector is returned on each call, built from the application component
    // read at that moment.
    return (HomePageControllerGeneratedInjector) controller -> {
      HomePageControllerMembersInjector.setRouter(controller, app.router());
      controller.appSession = app.router();
      HomePageControllerMembersInjector.setCacheManager(controller, app.cacheManager());
    };
  }
}
