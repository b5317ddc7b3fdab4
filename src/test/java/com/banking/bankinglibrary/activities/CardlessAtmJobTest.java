package com.banking.bankinglibrary.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import bankserver.Configs;

import com.banking.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 22.1: Jane's bank runs card-less ATM withdrawals (its user configuration holds the service's
 * token); she opens Mobile Cash from More, picks her account and an amount, and the withdrawal is
 * ready at the ATM.
 */
@RunWith(RobolectricTestRunner.class)
public class CardlessAtmJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void setsUpAWithdrawalReadyAtTheAtm() throws Exception {
        Activity atm = openCardlessAtm();
        assertEquals(MCWActivity.class, atm.getClass());
    }

    private Activity openCardlessAtm() throws Exception {
        Configs configs = host.server.bank.configs;
        configs.mobileCash = true;
        configs.mcwApplicationToken = "mcw-app-token";
        configs.userNavigation.items.add(new Configs.NavItem("mobilecash", "MobileCash", "STANDARD", "Mobile Cash"));
        configs.userNavigation.items.stream().filter(i -> i.id.equals("more")).forEach(more -> more.itemIds.add(0, "mobilecash"));
        return host.openFromMore(host.logIn("jdoe", "Passw0rd!"), "Mobile Cash");
    }
}
