/*
 * Covers biometric login after a relaunch. turnOnLogOutAndRelaunch, also used by another test
 * class, enrols a finger on the device, logs jdoe in, turns biometric login on in Settings, logs
 * out and launches the app until its login screen shows the finger prompt. The test then touches
 * the sensor and walks the screens that follow until the account detail shows her checking
 * account.
 */
package com.banking.bankinglibrary.activities.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import bankserver.BiometricRoutes;

import com.banking.AppHost;
import com.banking.bankinglibrary.activities.AccountDetailActivity;
import com.banking.bankinglibrary.activities.BiometricSettingsJobTest;
import com.banking.bankinglibrary.activities.LoginActivity;

import credentials.keys.BiometricDevice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 3.3: with biometric login turned on, Jane logs out, opens the app from the launcher and logs
 * in with her finger on the sensor, no password typed, to her accounts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BiometricDevice.Prompt.class)
public class FingerprintLoginJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void fingerprintLogsInToHome() throws Exception {
        Activity screen = turnOnLogOutAndRelaunch(host);
        BiometricDevice.touchSensor();
        // Steps screen by screen until account detail; a screen other than login or account detail
        // is handled by host.act, and a null from the wait ends the loop so the assertion below
        // fails.
        while (screen != null && !(screen instanceof AccountDetailActivity)) {
            if (!(screen instanceof LoginActivity)) {
                host.act(screen, null, null);
            }
            screen = host.runUntilNextScreen(15000);
        }
        assertTrue(screen instanceof AccountDetailActivity);
        // The accounts load after the screen opens, so the account's text is polled for up to 150
        // times.
        for (int i = 0; i < 150 && !host.visibleTexts(screen).contains("Everyday Checking x3456"); i++) {
            host.nextScreenIntent(100);
        }
        assertTrue(host.visibleTexts(screen).toString(), host.visibleTexts(screen).contains("Everyday Checking x3456"));
    }

    /** Biometric login turned on in Settings, logout, the app opened from the launcher: its login page prompts for the finger. */
    public static Activity turnOnLogOutAndRelaunch(AppHost host) throws Exception {
        // The finger must be enrolled before Settings can turn biometric login on.
        BiometricDevice.enrollFinger();
        Activity home = host.logIn("jdoe", "Passw0rd!");
        BiometricSettingsJobTest.turnOn(host, home);
        // Turning it on must register exactly one credential for jdoe at the bank.
        assertEquals(1, BiometricRoutes.of(host.server, "jdoe").size());
        AppHost.view(home, "logout_icon").performClick();
        host.runUntilNextScreen(10000);

        Activity screen = host.launch();
        // Follows each started screen, up to 150 polls, until the login screen is reached; a null
        // intent keeps the current screen.
        for (int i = 0; i < 150 && !(screen instanceof LoginActivity); i++) {
            Intent next = host.nextScreenIntent(100);
            screen = next == null ? screen : host.open(next);
        }
        // Waits up to 50 polls for the prompt, which the login screen shows after it opens.
        for (int i = 0; i < 50 && !BiometricDevice.promptShown(); i++) {
            host.nextScreenIntent(100);
        }
        assertTrue(screen instanceof LoginActivity);
        return screen;
    }
}
