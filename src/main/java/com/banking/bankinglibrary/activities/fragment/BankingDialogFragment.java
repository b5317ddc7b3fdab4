package com.banking.bankinglibrary.activities.fragment;

import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.controller.IFSActivityController;

/**
 * A banking screen whose content is its dialogs (DispAttributionFragment). It shows or hides its
 * activity's action bar, since the dialogs stand on their own.
 */
public class BankingDialogFragment extends BankingBaseFragment {

    /** Takes View.VISIBLE or View.GONE. */
    public void setNavigationVisibility(int visibility) {
        final IFSActivityController activity = getIFSActivity();
        if (activity.actionBar != null) {
            activity.actionBar.setNavigationVisibility(visibility);
        }
    }
}
