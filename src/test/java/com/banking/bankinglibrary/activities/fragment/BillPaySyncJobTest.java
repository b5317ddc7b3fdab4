package com.banking.bankinglibrary.activities.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import bankserver.BillPayRoutes;

import com.banking.AppHost;
import com.banking.bankinglibrary.activities.BillPayActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 7.10: jdoe has opened Bill Pay; meanwhile she adds a payee on the bank's web site. Opening
 * Bill Pay again asks what changed (1042), reloads the payees and offers the new one.
 */
@RunWith(RobolectricTestRunner.class)
public class BillPaySyncJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void reopenedBillPayShowsPayeesChangedElsewhere() throws Exception {
        Activity home = host.logIn("jdoe", "Passw0rd!");
        host.nextScreenIntent(1000);
        BillPayActivity billPay = open(home);
        assertTrue(host.visibleTexts(billPay).contains("City Utilities  *0042"));
        assertFalse(host.visibleTexts(billPay).contains("County Water  *9120"));

        BillPayRoutes.addPayee(host.server, "jdoe", "County Water", "CW-99120");
        billPay.finish();
        billPay = open(home);
        assertTrue(host.visibleTexts(billPay).toString(), host.visibleTexts(billPay).contains("County Water  *9120"));
    }

    /** Touches Bill Pay in the bottom navigation of home and waits for its start-up. */
    private BillPayActivity open(Activity home) throws Exception {
        assertTrue(AppHost.tap(home.getWindow().getDecorView(), "Bill Pay"));
        BillPayActivity billPay = (BillPayActivity) host.runUntilNextScreen(5000);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 100 && !billPay.startUpComplete; i++) {
            host.nextScreenIntent(100);
        }
        assertFalse(billPay.startUpFailed);
        return billPay;
    }
}
