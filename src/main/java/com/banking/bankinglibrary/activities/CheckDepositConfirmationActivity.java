/*
 * Hosts the check deposit confirmation screen, titled with the terminal success string, in a
 * layout with one fragment container.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;

public class CheckDepositConfirmationActivity extends IFSActivityController{

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        actionBar.setTitleResource(R.string.terminal_success_screen_title);
        setupLayout(R.layout.rdc_checkdepositconfirmation_activity, new int[]{R.id.fragment_rdccheckdepositconfirmation});
    }
}
