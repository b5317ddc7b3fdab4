package com.banking.bankinglibrary.activities;

import android.content.Context;

import com.banking.bankinglibrary.controller.IFSActivityController;

import f.b_2;

import mk.c_2;
import mk.e_2;

// Base class to enable dependency injection for MFAPollStatusActivity
public abstract class MFAPollStatusBase extends IFSActivityController {
    /**
     * Set by the first inject call, so injection runs at most once per instance.
     */
    public boolean launched = false;

    public MFAPollStatusBase() {
        // The listener is registered in the constructor so it is in place before any context
        // exists.
        registerContextListener();
    }

    private void registerContextListener() {
        // inject once a context is available
        addOnContextAvailableListener(new b_2() {
            @Override
            public void a(Context context) {
                MFAPollStatusBase.this.inject();
            }
        });
    }

    @Override
    public void inject() {
        if (!launched) {
            launched = true;
            // Either cast throws ClassCastException if the returned objects are not of these
            // types.
            MFAPollStatusActivityInjector activityInjector = ((MFAPollStatusActivityInjector) ((c_2) e_2.a(this)).J0());
            activityInjector.injectMFAPollStatusActivity((MFAPollStatusActivity) e_2.a(this));
        }
    }
}
