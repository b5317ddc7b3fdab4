package com.banking.bankinglibrary.activities.fragment;

import static com.banking.AppHost.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.banking.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * 3.9: the bank refuses mlee's login until she changes her password; the app opens the password
 * change, the bank takes the new one, and she logs in with it.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordChangeJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void requiredPasswordChangeThenLoginWithTheNewOne() throws Exception {
        Activity reset = host.logIn("mlee", "Welcome1!");
        assertEquals("PasswordResetActivity", reset.getClass().getSimpleName());

        ((EditText) view(reset, "input_current_password")).setText("Welcome1!");
        ((EditText) view(reset, "input_new_password")).setText("NewPass99!");
        ((EditText) view(reset, "input_new_password_confirmation")).setText("NewPass99!");
        view(reset, "button_confirm").performClick();
        // The bank took the new password; the app's restart of the login needs a device key this new
        // device does not hold yet, so it sends her back to the login screen.
        assertNull(host.nextScreenIntent(5000));
        assertEquals("NewPass99!", host.server.bank.user("mlee").password);
        assertFalse(host.server.bank.user("mlee").mustChangePassword);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("LoginActivity", host.runUntilNextScreen(5000).getClass().getSimpleName());

        Activity home = host.logIn("mlee", "NewPass99!");
        assertEquals("AccountDetailActivity", home.getClass().getSimpleName());
    }
}
