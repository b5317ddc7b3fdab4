package com.banking.bankinglibrary.activities.fragment;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import bankserver.BiometricRoutes;

import com.banking.AppHost;

import credentials.keys.BiometricDevice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Biometric login (3.3) rests on the bank's check of the credential (1059): once it is removed
 * there, Jane's finger no longer logs her in. Its own class: each JVM runs one app process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BiometricDevice.Prompt.class)
public class FingerprintCredentialRefusedTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void credentialRemovedAtTheBankIsRefused() throws Exception {
        Activity login = FingerprintLoginJobTest.turnOnLogOutAndRelaunch(host);
        BiometricRoutes.credentials(host.server).clear();
        BiometricDevice.touchSensor();
        for (int i = 0; i < 150 && !host.visibleTexts(login).contains("(dialog) Biometric login failed"); i++) {
            assertNull(host.nextScreenIntent(100));
        }
        assertTrue(host.visibleTexts(login).contains("(dialog) Biometric login failed"));
        assertNull(host.nextScreenIntent(2000));
    }
}
