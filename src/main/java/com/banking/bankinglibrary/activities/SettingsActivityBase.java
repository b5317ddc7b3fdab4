package com.banking.bankinglibrary.activities;

import android.content.Context;

import com.banking.bankinglibrary.controller.IFSActivityController;

import f.b_2;

import mk.c_2;
import mk.e_2;

// Base class to enable dependency injection for SettingsActivity
public abstract class SettingsActivityBase extends IFSActivityController {
    /**
     * Flips to true on the first inject call, so openSettings runs only once per instance.
     */
    public boolean launched = false;

    public SettingsActivityBase() {
        // Registered at construction so injection follows the first available context.
        registerContextListener();
    }

    private void registerContextListener() {
        // inject once a context is available
        addOnContextAvailableListener(new b_2() {
            @Override
            public void a(Context context) {
                SettingsActivityBase.this.inject();
            }
        });
    }

    @Override
    public void inject() {
        if (!launched) {
            launched = true;
            // Both casts throw ClassCastException if the types do not match.
            SettingsNavigator activityInjector = ((SettingsNavigator) ((c_2) e_2.a(this)).J0());
            activityInjector.openSettings((SettingsActivity) e_2.a(this));
        }
    }
}
