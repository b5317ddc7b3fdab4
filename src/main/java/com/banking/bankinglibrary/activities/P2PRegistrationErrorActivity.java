/*
 * Shows the person-to-person registration failure fragment under the "pay people" title, with all
 * behavior left to the base controller and the fragment.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;

public class P2PRegistrationErrorActivity extends IFSActivityController {

    @Override
    public void onCreate(Bundle savedState){
        super.onCreate(savedState);

        super.actionBar.setTitleResId(R.string.navigation_paypeople);

        int layout = R.layout.p2p_registration_error_activity_layout;
        int[] fragments = {R.id.fragment_p2p_registration_fail};
        super.setupLayout(layout, fragments);


    }
}
