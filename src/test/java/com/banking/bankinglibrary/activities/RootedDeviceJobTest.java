/*
 * Checks that a build tagged test-keys is treated as a rooted device. The tag is set before
 * launch, and the app runs until its first screen. That screen must be the login activity, with
 * its login box gone and the warning text shown.
 */
package com.banking.bankinglibrary.activities;

import static com.banking.AppHost.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.banking.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;

/** 3.16: on a rooted device the login screen hides its login box and shows the FI's warning. */
@RunWith(RobolectricTestRunner.class)
public class RootedDeviceJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void rootedDeviceGetsNoLoginBox() throws Exception {
        // This must come before launch so that the app's start-up sees the tag.
        ShadowBuild.setTags("test-keys");
        host.launch();
        Activity login = host.runUntilNextScreen(15000);
        assertEquals("LoginActivity", login.getClass().getSimpleName());
        assertEquals(View.GONE, view(login, "login_box_layout").getVisibility());
        List<String> texts = host.visibleTexts(login);
        assertTrue(texts.toString(), texts.contains("This device may be compromised"));
    }
}
