/*
 * Injects the splash screen's router once a context becomes available. The constructor adds a
 * context listener that calls inject; inject sets launched, gets a SplashActivityInjector from
 * generatedComponent and applies it to this object cast to SplashActivity. The injector passes the
 * router of the application's AppComponent to SplashActivityFieldInjector.injectHandler.
 */
package com.banking.bankinglibrary.activities;

import android.content.Context;

import com.banking.bankinglibrary.controller.IFSActivityController;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.banking.AppComponent;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

// Base class to enable dependency injection for SplashActivity
public abstract class SplashActivityBase extends IFSActivityController implements GeneratedComponentManager<Object> {
    /**
     * Makes inject a no-op after its first run, so the router is handed over only once.
     */
    public boolean launched = false;

    public SplashActivityBase() {
        registerContextListener();
    }

    private void registerContextListener() {
        // inject once a context is available
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                SplashActivityBase.this.inject();
            }
        });
    }
    public void inject() {
        if (!launched) {
            launched = true;
            // The injector is obtained from this object's own generatedComponent, which reads the
            // application context and so needs a context to be attached already.
            SplashActivityInjector activityInjector = ((SplashActivityInjector) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent());
            activityInjector.injectSplashActivity((SplashActivity) UnsafeCasts.unsafeCast(this));
        }
    }

  @Override
  public Object generatedComponent() {
    // This screen's component: it sets the screen's router from the application's component.
    AppComponent app = (AppComponent) ((GeneratedComponentManager<?>) getApplicationContext()).generatedComponent();
    return (SplashActivityInjector) activity -> SplashActivityFieldInjector.injectHandler(activity, app.router());
  }
}
