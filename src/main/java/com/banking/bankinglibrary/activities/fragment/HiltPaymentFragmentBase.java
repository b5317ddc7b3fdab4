package com.banking.bankinglibrary.activities.fragment;

import android.content.Context;

import com.banking.AppComponent;
import com.banking.bankinglibrary.controller.BankingBaseFragment;

import dagger.hilt.internal.GeneratedComponentManager;

/**
 * Base of the web (single sign-on) screens: how the page is laid out around the action bar
 * (display options, layout type) and closing their loading dialog.
 */
public abstract class HiltPaymentFragmentBase extends BankingBaseFragment {

    public boolean injected = false;

    /** How the page is shown around the action bar (0: below it). */
    public int displayOptions;

    /** Layout kind of the screen, as the host lays it out; 0 for the default. */
    public int getLayoutTypeId() {
        return 0;
    }

    public void setDisplayOptions(int options) {
        displayOptions = options;
    }

    /** Shows the loading dialog of the given id. */
    public void startLoading(int dialogId) {
        showDialog(dialogId);
    }

    /** Closes the loading dialog of the given id. */
    public void stopLoading(int dialogId) {
        dismissDialog(dialogId);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Injected once, on the first attach: the screen's router comes from the application's component.
        if (!injected) {
            injected = true;
            AppComponent app = (AppComponent) ((GeneratedComponentManager<?>) context.getApplicationContext()).generatedComponent();
            ((SsoBrowserFragment) this).sessionHandler = app.router();
        }
    }
}
