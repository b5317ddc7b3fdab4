package com.banking.bankinglibrary.activities.fragment;

import static com.banking.AppHost.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Checkable;

import app.session.AppSession;

import com.banking.AppHost;
import com.banking.BusinessBuild;
import com.banking.bankinglibrary.components.EditTextMasking;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * 3.2: a retail and a business user both logged in with "Save User ID" on; the login screen then
 * offers both, she picks one, and removes the other from the device.
 */
@RunWith(BusinessBuild.class)
public class SavedUsersJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void switchesBetweenSavedUsersThenRemovesOne() throws Exception {
        host.server.bank.configs.loginConfig = true;
        logInSaving("jdoe", "Passw0rd!");
        logInSaving("acme", "Acme#2024");

        // Next start: both are saved, the sheet offers them; she picks jdoe.
        Activity login = loginScreen();
        host.nextScreenIntent(300);
        assertTrue(AppHost.tap(sheet(), "jdoe"));
        EditTextMasking userId = (EditTextMasking) view(login, "Edt_UserId");
        assertEquals("jdoe", userId.getUnmaskedText());
        assertTrue(!AppSession.getInstance().isTinModeEnabled());

        // The switch button opens the sheet again; she removes the business user.
        assertEquals(View.VISIBLE, view(login, "switch_user").getVisibility());
        view(login, "switch_user").performClick();
        host.nextScreenIntent(300);
        View sheet = sheet();
        assertTrue(AppHost.tap(sheet, "Remove a saved user"));
        assertTrue(AppHost.tap(sheet, "acme"));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.nextScreenIntent(300);
        assertEquals("jdoe", userId.getUnmaskedText());

        // The app starts again: only one user is saved, no choice offered.
        login = loginScreen();
        host.nextScreenIntent(300);
        assertTrue(view(login, "switch_user").getVisibility() != View.VISIBLE);
    }

    /** Logs in from the app's start with "Save User ID" on, as far as the bank asks for her second factor. */
    private void logInSaving(String user, String password) throws Exception {
        Activity login = loginScreen();
        if (!((Checkable) view(login, "login_save_userid_switch")).isChecked()) {
            view(login, "login_save_userid_switch").performClick();
        }
        host.act(login, user, password);
        Intent next = host.nextScreenIntent(15000);
        assertTrue(String.valueOf(next), next != null && next.getComponent().getClassName().endsWith("MFAConfirmIdActivity"));
    }

    private Activity loginScreen() throws Exception {
        host.launch();
        Activity login = host.runUntilNextScreen(15000);
        assertTrue(String.valueOf(login), login != null && login.getClass().getSimpleName().equals("LoginActivity"));
        return login;
    }

    /** The choose-user sheet shown over the login screen. */
    private View sheet() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }
}
