/*
 * Base class for AccountDetailActivity that injects its dependencies once. The constructor
 * registers a context listener, and the first context callback runs injectIfNeeded. That method
 * takes an injector from this object's own generatedComponent and applies it to the activity,
 * which sets its appSession field.
 */
package com.banking.bankinglibrary.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.banking.AppComponent;
import com.banking.bankinglibrary.controller.IFSActivityController;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class AccountDetailActivityBase extends IFSActivityController implements GeneratedComponentManager<Object> {
  /**
   * Set before the injector runs, so a repeated context callback skips injection.
   */
  public boolean injected = false;

  public AccountDetailActivityBase() {
    registerContextListener();
  }

  // Injects dependencies as soon as a context is available
  private void registerContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        AccountDetailActivityBase.this.injectIfNeeded();
      }
    });
  }
  public void injectIfNeeded() {
    if (!injected) {
      injected = true;
      ((AccountDetailActivityInjector) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent())
          .injectAccountDetailActivity((AccountDetailActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public Object generatedComponent() {
    // This screen's component: it sets the screen's router (initAppSession) from the application's component.
    AppComponent app = (AppComponent) ((GeneratedComponentManager<?>) getApplicationContext()).generatedComponent();
    // Each call builds a new injector lambda that captures the application component read at that
    // moment.
    return (AccountDetailActivityInjector) activity -> activity.appSession = app.router();
  }
}
