/*
 * Base class for MCWServiceActivity that performs injection a single time. A context listener
 * added in the constructor calls injectIfNeeded. Its injector, obtained from this object's
 * generatedComponent, hands the application component's router to MCWServiceActivityFieldInjector
 * to store in transactionListener.
 */
package com.banking.bankinglibrary.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.banking.bankinglibrary.controller.IFSActivityController;

import com.banking.AppComponent;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class MCWServiceActivityBase extends IFSActivityController implements GeneratedComponentManager<Object> {
  /**
   * Guard flag, turned on before injecting, so injectIfNeeded runs the injector at most once per
   * instance.
   */
  public boolean injected = false;

  public MCWServiceActivityBase() {
    registerContextListener();
  }

  // Injects dependencies as soon as a context is available
  private void registerContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        MCWServiceActivityBase.this.injectIfNeeded();
      }
    });
  }
  public void injectIfNeeded() {
    if (!injected) {
      injected = true;
      ((MCWServiceActivityInjector) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent())
          .injectMCWServiceActivity((MCWServiceActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  /**
   * Builds a new injector on every call. The application context must be a
   * GeneratedComponentManager whose component is an AppComponent; otherwise the casts throw.
   */
  @Override
  public Object generatedComponent() {
    // This screen's component: it sets the screen's router from the application's component.
    AppComponent app = (AppComponent) ((GeneratedComponentManager<?>) getApplicationContext()).generatedComponent();
    return (MCWServiceActivityInjector) activity -> MCWServiceActivityFieldInjector.injectHandler(activity, app.router());
  }
}
