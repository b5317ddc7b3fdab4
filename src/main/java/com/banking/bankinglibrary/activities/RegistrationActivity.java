/*
 * Hosts the registration fragment under a sign-up title from Utils.getUnsecureLoginLabel and
 * closes the keyboard on a home press.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.bankinglibrary.utils.Utils;

public class RegistrationActivity extends IFSActivityController {

  @Override
  public boolean onActionItemSelected(int item) {
    // The keyboard is hidden before the base class acts on home.
    if ( android.R.id.home == item ) {
      hideKeyboard();
    }
    return super.onActionItemSelected(item);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The title is set before setupLayout builds the layout.
    actionBar.setTitleText(Utils.getUnsecureLoginLabel("SignUp"));
    setupLayout(R.layout.registration_activity_layout, new int[]{R.id.fragment_registration});
  }
}
