package com.banking.bankinglibrary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import bankserver.CashRoutes;
import bankserver.Configs;

import com.banking.AppHost;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 22.3: Jane opens Mobile Cash from More for the first time, continues from the welcome screen,
 * the mobile cash service enrols her checking account, and she gets an access code for it with its
 * countdown.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileCashJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void welcomeEnrolsHerCheckingAccountAndGetsAnAccessCode() throws Exception {
        host.server.bank.configs.mobileCash = true;
        Configs.Navigation nav = host.server.bank.configs.userNavigation;
        nav.items.add(new Configs.NavItem("mobilecash", "MobileCash", "STANDARD", "Mobile Cash"));
        // add(0, ...) makes Mobile Cash the first entry of the More group, ahead of the items it
        // already lists.
        nav.items.stream().filter(i -> i.id.equals("more")).forEach(more -> more.itemIds.add(0, "mobilecash"));
        Activity cash = host.openFromMore(host.logIn("jdoe", "Passw0rd!"), "Mobile Cash");
        assertEquals(PelnoViaActivity.class, cash.getClass());
        waitFor(cash, "continueButton");
        AppHost.view(cash, "continueButton").performClick();
        CashRoutes.Customer customer = null;
        // If jdoe is never enrolled within 100 rounds, customer stays null and the next line fails
        // on it.
        for (int i = 0; i < 100 && customer == null; i++) {
            host.nextScreenIntent(100);
            customer = CashRoutes.customer(host.server, "jdoe");
        }
        assertEquals("1000123456", customer.accounts.get(0).account.number);
        for (int i = 0; i < 50 && !host.visibleTexts(cash).contains("Everyday Checking x3456"); i++) {
            host.nextScreenIntent(100);
        }
        assertTrue(host.visibleTexts(cash).toString(), host.visibleTexts(cash).contains("Everyday Checking x3456"));
        waitFor(cash, "codeButton");
        AppHost.view(cash, "codeButton").performClick();
        waitFor(cash, "accessCodeText");
        String code = customer.orders.get(0).accessCode;
        // The shown code may carry U+FEFF characters, so they are removed before it is compared
        // with the server's code.
        assertEquals(code, ((TextView) AppHost.view(cash, "accessCodeText")).getText().toString().replace("\uFEFF", ""));
        String left = ((TextView) AppHost.view(cash, "timerText")).getText().toString();
        // The countdown must read 14 or 15 minutes and 00 to 59 seconds, so 15:00 and 14:37 both
        // pass.
        assertTrue(left, left.matches("1[45]:[0-5][0-9]"));
        assertFalse(AppHost.view(cash, "codeButton").isEnabled());
    }

    /**
     * Polls up to 100 rounds; an IllegalStateException from AppHost.view counts as not shown yet,
     * and the final AssertionError lists the visible texts.
     */
    private void waitFor(Activity screen, String idName) throws Exception {
        for (int i = 0; i < 100; i++) {
            try {
                if (AppHost.view(screen, idName).isShown()) {
                    return;
                }
            } catch (IllegalStateException notYet) {
                // the screen shows another fragment still
            }
            host.nextScreenIntent(100);
        }
        throw new AssertionError(idName + " not shown: " + host.visibleTexts(screen));
    }
}
