package com.banking.bankinglibrary.activities.fragment;

import android.content.Context;

import com.banking.AppComponent;

import dagger.hilt.internal.GeneratedComponentManager;

/**
 * Base of the purchase-rewards offer list; it shows the rewards account chosen on the rewards
 * screens (AccountSelectionFragmentBase).
 */
public abstract class HiltPRListFragmentBase extends AccountSelectionFragmentBase {
    public boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Injected once, on the first attach: the list's router comes from the application's component.
        if (!injected) {
            injected = true;
            AppComponent app = (AppComponent) ((GeneratedComponentManager<?>) context.getApplicationContext()).generatedComponent();
            ((PRListFragment) this).pendingAction = app.router();
        }
    }
}
