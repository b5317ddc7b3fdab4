package com.banking.bankinglibrary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.banking.AppHost;

import accounts.notifications.PreferencesHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 2.8: after an update, a screen that comes back before the splash has run
 * (IFSActivityController.onResume, AppUpgradeChecker) closes while the migration is pending; once
 * the launcher's splash has recorded the new version, screens stay.
 */
@RunWith(RobolectricTestRunner.class)
public class AppMigrationJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void screenClosesUntilTheSplashRecordsTheUpdate() throws Exception {
        host.launch();
        Activity login = host.runUntilNextScreen(15000);
        // The app is updated from 0.9 while the login screen is in the background; it comes back.
        PreferencesHelper.putString("CMA_APP_VERSION", "0.9");
        host.current.pause().resume();
        assertTrue(login.isFinishing());

        Activity home = host.logIn("jdoe", "Passw0rd!");
        assertEquals("1.0", PreferencesHelper.getString("CMA_APP_VERSION"));
        assertEquals(AccountDetailActivity.class, home.getClass());
        assertFalse(home.isFinishing());
    }
}
