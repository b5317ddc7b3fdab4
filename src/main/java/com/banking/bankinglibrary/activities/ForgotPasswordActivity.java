/*
 * Hosts the forgot-login screen with one fragment container and a title from a string resource.
 * Pressing home hides the keyboard before the base class handles the action. The options menu
 * shows the action bar only while the session is logged in and makes it invisible otherwise.
 */
package com.banking.bankinglibrary.activities;

import android.os.Bundle;
import android.view.Menu;
import android.widget.FrameLayout;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.IFSActivityController;

import app.session.AppSession;

public class ForgotPasswordActivity extends IFSActivityController {

    @Override
    public boolean onActionItemSelected(int itemId) {
        // Only the home action hides the keyboard first; every item still reaches the base
        // handler, whose result is returned.
        if (android.R.id.home ==itemId) {
            hideKeyboard();
        }
        return super.onActionItemSelected(itemId);
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setupLayout(R.layout.forgot_password_activity_layout, new int[]{R.id.forgot_password_fragment});

		actionBar.setTitleResId(R.string.forgot_login_label);
	}
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The base menu setup runs first and its result is ignored; true is always returned so the
        // inflated menu is shown.
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(actionBar.getMenuResId(), menu);
        if (!AppSession.getInstance().isLoggedIn()) {
            setActionBarVisibility(FrameLayout.INVISIBLE);
        } else {
            setActionBarVisibility(FrameLayout.VISIBLE);
        }
        return true;
    }
}
