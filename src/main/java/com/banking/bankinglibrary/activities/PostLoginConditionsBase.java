package com.banking.bankinglibrary.activities;

import android.content.Context;

import com.banking.bankinglibrary.controller.IFSActivityController;

import f.b_2;

import mk.c_2;
import mk.e_2;

// Base class to enable dependency injection for PostLoginConditionsActivity
public abstract class PostLoginConditionsBase extends IFSActivityController {
    /**
     * Becomes true on the first inject call, so a repeated context callback does not inject twice.
     */
    public boolean launched = false;

    public PostLoginConditionsBase() {
        // Registering during construction means injection happens as soon as a context is
        // available.
        registerContextListener();
    }

    private void registerContextListener() {
        // inject once a context is available
        addOnContextAvailableListener(new b_2() {
            @Override
            public void a(Context context) {
                PostLoginConditionsBase.this.inject();
            }
        });
    }

    @Override
    public void inject() {
        if (!launched) {
            launched = true;
            // Both casts throw ClassCastException on a type mismatch.
            PostLoginConditionsActivityInjector activityInjector = ((PostLoginConditionsActivityInjector) ((c_2) e_2.a(this)).J0());
            activityInjector.injectPostLoginConditionsActivity((PostLoginConditionsActivity) e_2.a(this));
        }
    }
}
