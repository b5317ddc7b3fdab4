/*
 * Base class for LoginActivity that uses the same one-time injection path as the other screen
 * bases. A context listener registered in the constructor calls injectIfNeeded, which applies the
 * injector from generatedComponent. That injector has an empty body, so only the injected flag
 * changes.
 */
package com.banking.bankinglibrary.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.banking.bankinglibrary.controller.IFSActivityController;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class LoginActivityBase extends IFSActivityController implements GeneratedComponentManager<Object> {
  /**
   * Set before the injector call so repeated context callbacks skip it.
   */
  public boolean injected = false;

  public LoginActivityBase() {
    registerContextListener();
  }

  // Injects dependencies as soon as a context is available
  private void registerContextListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        LoginActivityBase.this.injectIfNeeded();
      }
    });
  }
  /**
   * The instance must be a LoginActivity for the cast to succeed.
   */
  public void injectIfNeeded() {
    if (!injected) {
      injected = true;
      ((LoginActivityInjector) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent())
          .injectLoginActivity((LoginActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public Object generatedComponent() {
    // This screen's component; the screen has no injected fields.
    return (LoginActivityInjector) activity -> {
    };
  }
}
