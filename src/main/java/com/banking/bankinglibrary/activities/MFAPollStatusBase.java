/*
 * Runs dependency injection for the MFA poll-status screen as soon as a context becomes available.
 * The constructor registers a context listener, the listener calls inject, and inject asks
 * generatedComponent for an MFAPollStatusActivityInjector and applies it to this object cast to
 * MFAPollStatusActivity. The launched flag limits this to one run per instance, and the component
 * returned here has an empty body, so it sets nothing.
 */
package com.banking.bankinglibrary.activities;

import android.content.Context;

import com.banking.bankinglibrary.controller.IFSActivityController;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

// Base class to enable dependency injection for MFAPollStatusActivity
public abstract class MFAPollStatusBase extends IFSActivityController implements GeneratedComponentManager<Object> {
    /**
     * Set before the component is fetched, so a repeated context callback or a direct call to
     * inject does nothing.
     */
    public boolean launched = false;

    public MFAPollStatusBase() {
        // Registering in the constructor puts the listener in place before the activity's context
        // is attached, so injection cannot be missed.
        registerContextListener();
    }

    private void registerContextListener() {
        // inject once a context is available
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                MFAPollStatusBase.this.inject();
            }
        });
    }
    public void inject() {
        if (!launched) {
            launched = true;
            // The component comes from this object's own generatedComponent; any other returned
            // type makes this cast throw ClassCastException.
            MFAPollStatusActivityInjector activityInjector = ((MFAPollStatusActivityInjector) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent());
            activityInjector.injectMFAPollStatusActivity((MFAPollStatusActivity) UnsafeCasts.unsafeCast(this));
        }
    }

  @Override
  public Object generatedComponent() {
    // This screen's component; the screen has no injected fields.
    return (MFAPollStatusActivityInjector) activity -> {
    };
  }
}
