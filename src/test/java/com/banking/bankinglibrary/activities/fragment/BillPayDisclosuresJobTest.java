package com.banking.bankinglibrary.activities.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.banking.AppHost;
import com.banking.bankinglibrary.activities.BillPayActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Job 7.3: new bill pay terms wait for bwhite; Bill Pay shows them first, he accepts, and Bill Pay opens. */
@RunWith(RobolectricTestRunner.class)
public class BillPayDisclosuresJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void acceptsTheTermsBeforeBillPay() throws Exception {
        Activity home = host.logIn("bwhite", "Paybills1!");
        host.nextScreenIntent(1000);
        assertTrue(AppHost.tap(home.getWindow().getDecorView(), "Bill Pay"));
        host.runUntilNextScreen(5000);
        Activity disclosures = host.runUntilNextScreen(10000);
        assertEquals("BillPayDisclosuresActivity", disclosures.getClass().getSimpleName());
        BillPayDisclosuresFragment terms = (BillPayDisclosuresFragment) ((FragmentActivity) disclosures)
                .getSupportFragmentManager().getFragments().get(0);
        for (int i = 0; i < 100 && terms.viewModel.getDisclosure().getValue() == null; i++) {
            host.nextScreenIntent(100);
        }
        // The terms page the bank names is shown.
        assertTrue(String.valueOf(shadowOf(terms.webView).getLastLoadedUrl()).endsWith("/disclosures/billpay-terms.html"));
        assertTrue(AppHost.tap(disclosures.getWindow().getDecorView(), "Accept"));
        BillPayActivity billPay = (BillPayActivity) host.runUntilNextScreen(10000);
        for (int i = 0; i < 100 && !billPay.startUpComplete; i++) {
            host.nextScreenIntent(100);
        }
        // Accepted at the bank, bill pay answers again: the Pay tab offers his payee.
        assertTrue(host.visibleTexts(billPay).toString(), host.visibleTexts(billPay).containsAll(List.of("Pay", "Evergreen Water  *0017")));
    }
}
