/*
 * Runs a one-time setup step for the settings screen once a context is available: the
 * constructor's listener calls inject, which fetches a SettingsNavigator from generatedComponent
 * and calls openSettings with this object cast to SettingsActivity. The launched flag keeps this
 * to one call per instance, and the navigator built here has an empty body, so the call does
 * nothing.
 */
package com.banking.bankinglibrary.activities;

import android.content.Context;

import com.banking.bankinglibrary.controller.IFSActivityController;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

// Base class to enable dependency injection for SettingsActivity
public abstract class SettingsActivityBase extends IFSActivityController implements GeneratedComponentManager<Object> {
    /**
     * Set before openSettings is called, so a second context callback does not repeat it.
     */
    public boolean launched = false;

    public SettingsActivityBase() {
        registerContextListener();
    }

    private void registerContextListener() {
        // inject once a context is available
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                SettingsActivityBase.this.inject();
            }
        });
    }
    public void inject() {
        if (!launched) {
            launched = true;
            SettingsNavigator activityInjector = ((SettingsNavigator) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent());
            // The cast requires this instance to be a SettingsActivity; any other subclass throws
            // ClassCastException here.
            activityInjector.openSettings((SettingsActivity) UnsafeCasts.unsafeCast(this));
        }
    }

  @Override
  public Object generatedComponent() {
    // This screen's component; the screen has no injected fields.
    return (SettingsNavigator) activity -> {
    };
  }
}
