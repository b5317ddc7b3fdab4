package com.banking.bankinglibrary.activities;

import android.content.Context;

import com.banking.bankinglibrary.controller.IFSActivityController;

import f.b_2;

import mk.c_2;
import mk.e_2;

// Base class to enable dependency injection for PushNotificationLandingActivity
public abstract class PushNotificationLandingBase extends IFSActivityController {
    /**
     * Guards inject: after the first call, later calls from the listener or elsewhere do nothing.
     */
    public boolean launched = false;

    public PushNotificationLandingBase() {
        // Done in the constructor so the listener exists before the context becomes available.
        registerContextListener();
    }

    private void registerContextListener() {
        // inject once a context is available
        addOnContextAvailableListener(new b_2() {
            @Override
            public void a(Context context) {
                PushNotificationLandingBase.this.inject();
            }
        });
    }

    @Override
    public void inject() {
        if (!launched) {
            launched = true;
            // Both casts throw ClassCastException if the types do not match.
            PushNotificationLandingActivityInjector activityInjector = ((PushNotificationLandingActivityInjector) ((c_2) e_2.a(this)).J0());
            activityInjector.injectPushNotificationLandingActivity((PushNotificationLandingActivity) e_2.a(this));
        }
    }
}
