/*
 * Supplies the push-notification landing screen's router through dependency injection the first
 * time a context is available. The constructor registers a context listener; that listener calls
 * inject, which flips launched, obtains a PushNotificationLandingActivityInjector from
 * generatedComponent and applies it to this object cast to PushNotificationLandingActivity.
 * generatedComponent reads the application's AppComponent and builds an injector that passes
 * app.router() to PushNotificationLandingActivityFieldInjector.injectHandler.
 */
package com.banking.bankinglibrary.activities;

import android.content.Context;

import com.banking.bankinglibrary.controller.IFSActivityController;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.banking.AppComponent;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

// Base class to enable dependency injection for PushNotificationLandingActivity
public abstract class PushNotificationLandingBase extends IFSActivityController implements GeneratedComponentManager<Object> {
    /**
     * Once true, later calls to inject return without touching the component, so the router is not
     * set twice.
     */
    public boolean launched = false;

    public PushNotificationLandingBase() {
        registerContextListener();
    }

    private void registerContextListener() {
        // inject once a context is available
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                PushNotificationLandingBase.this.inject();
            }
        });
    }
    public void inject() {
        if (!launched) {
            launched = true;
            PushNotificationLandingActivityInjector activityInjector = ((PushNotificationLandingActivityInjector) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent());
            activityInjector.injectPushNotificationLandingActivity((PushNotificationLandingActivity) UnsafeCasts.unsafeCast(this));
        }
    }

  @Override
  public Object generatedComponent() {
    // This screen's component: it sets the screen's router from the application's component.
    AppComponent app = (AppComponent) ((GeneratedComponentManager<?>) getApplicationContext()).generatedComponent();
    // The router is read from app when the injector is applied, not when this lambda is created.
    return (PushNotificationLandingActivityInjector) activity -> PushNotificationLandingActivityFieldInjector.injectHandler(activity, app.router());
  }
}
