package com.banking.bankinglibrary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CompoundButton;

import accounts.notifications.PreferencesHelper;
import bankserver.BankServer;

import com.banking.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 14.2: where the bank offers quick balance, Jane turns it on for this device in Settings,
 * Quick Access: the app gets its quick balance token from the bank and the switch stays on.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickBalanceSettingsJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void quickBalanceTurnedOnInSettingsGetsItsToken() throws Exception {
        host.server.bank.configs.quickBalanceEnabled = true;
        CompoundButton toggle = turnOn(host);
        assertTrue(toggle.isChecked());
        assertTrue(PreferencesHelper.getBooleanWithDefault("is_quickbalance_on", false));
        assertTrue(PreferencesHelper.contains("qb_oauth_token"));
    }

    @Test
    public void quickBalanceStaysOffWhenTheBankRefusesTheToken() throws Exception {
        host.server.bank.configs.quickBalanceEnabled = true;
        host.server.route("POST", "/apigee/oauth2/token", call -> BankServer.Reply.json(401, "{\"error\":\"invalid_client\"}"));
        CompoundButton toggle = turnOn(host);
        assertFalse(toggle.isChecked());
        assertFalse(PreferencesHelper.getBooleanWithDefault("is_quickbalance_on", false));
    }

    /** Logs in and turns quick balance on: More, Settings, Quick Access, This Device, the switch. */
    static CompoundButton turnOn(AppHost host) throws Exception {
        return turnOn(host, host.logIn("jdoe", "Passw0rd!"));
    }

    /** From Jane's home screen: More, Settings, Quick Access, This Device, the switch. */
    public static CompoundButton turnOn(AppHost host, Activity home) throws Exception {
        Activity settings = host.openFromMore(home, "Settings");
        Activity quickAccess = SettingsJobTest.tapRow(host, settings, "Quick Access");
        AppHost.view(quickAccess, "qb_current_device_row").performClick();
        Activity qb = host.open(host.nextScreenIntent(2000));
        assertEquals(QuickBalanceSettingsActivity.class, qb.getClass());
        CompoundButton toggle = (CompoundButton) AppHost.view(qb, "btn_qb_switch");
        toggle.performClick();
        for (int i = 0; i < 50 && !PreferencesHelper.contains("qb_oauth_token"); i++) {
            host.nextScreenIntent(100);
        }
        return toggle;
    }
}
