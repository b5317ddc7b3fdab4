package com.banking.bankinglibrary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.banking.AppHost;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 24.5: a user id matching the FI's demo pattern logs in to the demo data the app ships
 * (the HttpSim asset): the accounts show with the bank's server gone.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoModeJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void demoUserSeesLocalAccounts() throws Exception {
        host.server.bank.configs.demo = true;
        Activity screen = host.launch();
        while (true) {
            if (screen instanceof LoginActivity) {
                // The FI's configuration (with the demo pattern) is in; from here no request may reach the server.
                host.server.stop();
            }
            if (!host.act(screen, "demo7", "any")) {
                break;
            }
            screen = host.open(host.nextScreenIntent(15000));
        }
        assertEquals(AccountDetailActivity.class, screen.getClass());
        assertNull(host.nextScreenIntent(2000));
        List<String> texts = host.visibleTexts(screen);
        assertTrue(texts.toString(), texts.containsAll(List.of("Demo Checking x6802", "$12,500.00", "Demo Auto Loan x5791")));
    }

    /** The pattern must match the whole user id: one that only starts like it goes to the bank, which refuses it. */
    @Test
    public void partlyMatchingUserIdGoesToTheBank() throws Exception {
        host.server.bank.configs.demo = true;
        host.launch();
        Activity login = host.runUntilNextScreen(15000);
        host.act(login, "demo7x", "any");
        assertNull(host.nextScreenIntent(5000));
        List<String> texts = host.visibleTexts(login);
        assertTrue(texts.toString(), texts.contains("(dialog) " + host.server.bank.configs.wrongPasswordMessage));
    }
}
