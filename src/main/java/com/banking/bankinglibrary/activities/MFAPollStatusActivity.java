package com.banking.bankinglibrary.activities;

import android.os.Bundle;
import android.view.Menu;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.utils.Utils;

/**
 * Waits for the user to answer the out-of-band MFA request: holds MFAPollStatusFragment, which
 * sends the request to the number chosen on MFAConfirmIdActivity (intent extras keyIdType,
 * phoneNumber, keyProtocalStatus) and starts PollStatusService.
 */
public class MFAPollStatusActivity extends MFAPollStatusBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.setNavigationEnabled(false);
        actionBar.setTitleText(Utils.getStringResource(R.string.mfa_secure_login));
        setupLayout(R.layout.mfa_poll_status_activity, new int[] {R.id.fragment_mfaPollStatus});
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.findItem(R.id.app_header_logout).setTitle(getString(R.string.mfa_start_over));
        Utils.hideLogoutMenuItems(menu);
        return true;
    }
}
