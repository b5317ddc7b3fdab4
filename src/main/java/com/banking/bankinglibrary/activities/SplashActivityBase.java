package com.banking.bankinglibrary.activities;

import android.content.Context;

import com.banking.bankinglibrary.controller.IFSActivityController;

import f.b_2;

import mk.c_2;
import mk.e_2;

// Base class to enable dependency injection for SplashActivity
public abstract class SplashActivityBase extends IFSActivityController {
    /**
     * Set on the first inject call; later inject calls do nothing.
     */
    public boolean launched = false;

    public SplashActivityBase() {
        // Registered in the constructor so the listener precedes the context becoming available.
        registerContextListener();
    }

    private void registerContextListener() {
        // inject once a context is available
        addOnContextAvailableListener(new b_2() {
            @Override
            public void a(Context context) {
                SplashActivityBase.this.inject();
            }
        });
    }

    @Override
    public void inject() {
        if (!launched) {
            launched = true;
            // Both casts throw ClassCastException if the types do not match.
            SplashActivityInjector activityInjector = ((SplashActivityInjector) ((c_2) e_2.a(this)).J0());
            activityInjector.injectSplashActivity((SplashActivity) e_2.a(this));
        }
    }
}
