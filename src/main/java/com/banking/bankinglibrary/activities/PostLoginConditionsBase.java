/*
 * Injects the post-login conditions screen once its context is available. The constructor's
 * listener calls inject, which sets launched, builds a PostLoginConditionsActivityInjector through
 * generatedComponent and applies it to this object cast to PostLoginConditionsActivity. The
 * injector hands the router taken from the application's component to
 * PostLoginConditionsActivityFieldInjector.injectHandler. Because generatedComponent reads
 * getApplicationContext, it has to run after a context exists, which is why inject is started from
 * the context listener.
 */
package com.banking.bankinglibrary.activities;

import android.content.Context;

import com.banking.bankinglibrary.controller.IFSActivityController;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.banking.AppComponent;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

// Base class to enable dependency injection for PostLoginConditionsActivity
public abstract class PostLoginConditionsBase extends IFSActivityController implements GeneratedComponentManager<Object> {
    /**
     * Guards inject so the router is handed over at most once per instance.
     */
    public boolean launched = false;

    public PostLoginConditionsBase() {
        registerContextListener();
    }

    private void registerContextListener() {
        // inject once a context is available
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                PostLoginConditionsBase.this.inject();
            }
        });
    }
    public void inject() {
        if (!launched) {
            launched = true;
            PostLoginConditionsActivityInjector activityInjector = ((PostLoginConditionsActivityInjector) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent());
            activityInjector.injectPostLoginConditionsActivity((PostLoginConditionsActivity) UnsafeCasts.unsafeCast(this));
        }
    }

  @Override
  public Object generatedComponent() {
    // This screen's component: it sets the screen's router from the application's component.
    AppComponent app = (AppComponent) ((GeneratedComponentManager<?>) getApplicationContext()).generatedComponent();
    // The lambda keeps app and calls app.router() each time it runs, not when the component is
    // built.
    return (PostLoginConditionsActivityInjector) activity -> PostLoginConditionsActivityFieldInjector.injectHandler(activity, app.router());
  }
}
