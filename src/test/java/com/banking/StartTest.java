/*
 * Each test launches the app through its own AppHost rule and checks what the splash does at
 * start: which screen it opens next, the texts it shows, and the values it writes to the app's
 * default shared preferences. A test may seed those preferences before launch and read them after;
 * the rooted flag set through RootDetector is cleared after each test.
 */
package com.banking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import accounts.notifications.RootDetector;

/**
 * The app's start: the launcher opens the splash, which loads the pre-login configuration from the
 * bank's server (stand-in), records the install or upgrade and routes on to login.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public final AppHost host = new AppHost();
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // The package name plus "_preferences" in private mode is the file Android's default
        // shared preferences use, so this reads and seeds the same values the app does.
        prefs = host.app.getSharedPreferences(host.app.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() throws Exception {
        RootDetector.setRooted(false);
    }

    @Test
    public void launcherShowsSplashThenLogin() throws Exception {
        Activity splash = host.launch();
        assertEquals("com.banking.bankinglibrary.activities.SplashActivity", splash.getClass().getName());
        List<String> texts = host.visibleTexts(splash);
        assertTrue(texts.contains("Banking"));
        assertTrue(texts.contains("(toast) Version 1.0"));

        // Waits up to 15 seconds for the splash to ask for its next screen; null means it never
        // did.
        Intent next = host.nextScreenIntent(15000);
        assertNotNull("the splash opens the next screen", next);
        assertEquals("com.banking.bankinglibrary.activities.LoginActivity", next.getComponent().getClassName());
        // The configuration came from the server, so login gets no error to show.
        assertFalse(next.hasExtra("KEY_ERROR_ON_UNSECURED_CONFIG"));
        assertTrue(splash.isFinishing());
        assertTrue(prefs.getBoolean("unsecureConfigStatus", false));
    }

    @Test
    public void startsWithoutABrandingImage() throws Exception {
        host.server.bank.configs.brandingImage = false;
        host.launch();
        Intent next = host.nextScreenIntent(15000);
        assertEquals("com.banking.bankinglibrary.activities.LoginActivity", next.getComponent().getClassName());
    }

    @Test
    public void rootedDeviceIsRecorded() throws Exception {
        // The build tags are set only around the launch, so the splash's check sees a rooted
        // device, and they are put back at once.
        ShadowBuild.setTags("test-keys");
        host.launch();
        ShadowBuild.setTags("release-keys");
        // The splash found the device rooted and recorded it for the screens after it.
        assertTrue(RootDetector.isRooted());
    }

    @Test
    public void firstStartIsRecordedAsNewInstall() throws Exception {
        host.launch();
        // With empty preferences the launch counts as a new install and stores the running
        // version.
        assertEquals("new_install", prefs.getString("app_state", null));
        assertEquals("1.0", prefs.getString("CMA_APP_VERSION", null));
    }

    @Test
    public void startAfterAnOlderVersionIsRecordedAsUpgrade() throws Exception {
        // commit() writes before returning, so the launch sees the older version and counts an
        // upgrade.
        prefs.edit().putString("CMA_APP_VERSION", "0.9").commit();
        host.launch();
        assertEquals("app_relaunch", prefs.getString("app_state", null));
        assertEquals("1.0", prefs.getString("CMA_APP_VERSION", null));
    }

    @Test
    public void earlierUserWithoutVersionIsRecordedAsUpgrade() throws Exception {
        // A stored rememberDevice with no version also counts as an upgrade.
        prefs.edit().putBoolean("rememberDevice", true).commit();
        host.launch();
        assertEquals("app_relaunch", prefs.getString("app_state", null));
    }
}
