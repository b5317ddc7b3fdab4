package com.banking.bankinglibrary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CompoundButton;

import bankserver.BiometricRoutes;

import com.banking.AppHost;

import accounts.notifications.PreferencesHelper;

import credentials.keys.BiometricDevice;
import credentials.keys.CredentialKeysKt;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 3.4: Jane turns biometric login on in Settings (her finger on the sensor; the bank registers
 * this device's credential), then off again (the bank removes it and she logs in again).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BiometricDevice.Prompt.class)
public class BiometricSettingsJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void turnedOnTheBankHoldsTheCredentialTurnedOffItIsGone() throws Exception {
        BiometricDevice.enrollFinger();
        Activity screen = turnOn(host, host.logIn("jdoe", "Passw0rd!"));
        CompoundButton toggle = (CompoundButton) AppHost.view(screen, "fingerprint_switch");
        assertTrue(toggle.isChecked());
        assertEquals(1, BiometricRoutes.of(host.server, "jdoe").size());

        toggle.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity login = host.runUntilNextScreen(10000);
        assertEquals("LoginActivity", login.getClass().getSimpleName());
        assertFalse(toggle.isChecked());
        assertEquals(0, BiometricRoutes.of(host.server, "jdoe").size());
    }

    /** From home: More, Settings, Biometric Login; Jane turns the switch on and lays her finger on the sensor. */
    public static Activity turnOn(AppHost host, Activity home) throws Exception {
        Activity settings = host.openFromMore(home, "Settings");
        Activity screen = SettingsJobTest.tapRow(host, settings, "Biometric Login");
        assertEquals(FingerPrintSettingsActivity.class, screen.getClass());
        CompoundButton toggle = (CompoundButton) AppHost.view(screen, "fingerprint_switch");
        toggle.performClick();
        for (int i = 0; i < 50 && !BiometricDevice.promptShown(); i++) {
            host.nextScreenIntent(100);
        }
        BiometricDevice.touchSensor();
        // The switch moves at the tap; biometric login is on once the bank's answer is stored.
        for (int i = 0; i < 100 && !PreferencesHelper.contains(CredentialKeysKt.getBioIdKey()); i++) {
            host.nextScreenIntent(100);
        }
        return screen;
    }
}
