package com.banking.bankinglibrary.activities.fragment;

import static com.banking.AppHost.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.banking.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 3.13: after ssmith's login the FI's secondary disclosure waits for her; she accepts it, the bank
 * records the answer and her home screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SecondaryDisclosureJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void acceptedDisclosureLeadsHome() throws Exception {
        Activity screen = host.launch();
        while (!screen.getClass().getSimpleName().equals("PostLoginConditionsActivity")) {
            host.act(screen, "ssmith", "Hunter22!");
            screen = host.runUntilNextScreen(15000);
            assertNotNull(screen);
        }

        view(screen, "terms_accept").performClick();
        // The bank has her answer; the notification prompt comes next ("not now"), then home.
        assertNull(host.nextScreenIntent(5000));
        assertFalse(host.server.bank.user("ssmith").secondaryDisclosurePending);
        host.act(screen, null, null);
        Activity home = host.runUntilNextScreen(15000);
        assertEquals("AccountDetailActivity", home.getClass().getSimpleName());
        assertFalse(host.server.bank.user("ssmith").secondaryDisclosurePending);
    }
}
