package com.banking.bankinglibrary.activities;

import android.os.Bundle;
import android.view.Menu;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.utils.Utils;

/**
 * Shows the outcome of an out-of-band MFA request (success for a first-time user, denied, or too
 * many attempts): the screen holds MFAOOBStatusFragment, which reads "mfaKeySuccess" from the
 * intent.
 */
public class MFAOOBStatusActivity extends IFSActivityController {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.setNavigationEnabled(false);
        actionBar.setTitleText(Utils.getStringResource(R.string.mfa_secure_login));
        setupLayout(R.layout.mfa_oob_status_activity, new int[] {R.id.fragment_mfaOOBStatus});
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        Utils.hideLogoutMenuItems(menu);
        return true;
    }
}
