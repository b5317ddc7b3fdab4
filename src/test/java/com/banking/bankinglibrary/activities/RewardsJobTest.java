package com.banking.bankinglibrary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import java.util.List;

import bankserver.RewardsRoutes;

import com.banking.AppHost;
import com.banking.bankinglibrary.model.datacontainer.useroffers.OfferRedemption;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 20.1/20.2: Jane opens Rewards from the More menu and sees the offers of her card; she taps
 * a new one, the bank puts it on her card, and its details say it is added. Job 20.3: her cash back
 * of last, this and next month, each month's redeemed offers with their total.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardsJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void rewardsListsOffersAndActivatesOne() throws Exception {
        Activity list = host.openFromMore(host.logIn("jdoe", "Passw0rd!"), "Rewards");
        assertEquals(PRListActivity.class, list.getClass());
        host.nextScreenIntent(500);
        assertTrue(host.visibleTexts(list).containsAll(List.of("Book Nook", "Corner Coffee")));

        ListView offers = (ListView) AppHost.view(list, "offerlist");
        int row = 0;
        while (!(offers.getItemAtPosition(row) instanceof OfferRedemption)
                || !"Corner Coffee".equals(((OfferRedemption) offers.getItemAtPosition(row)).getMerchantName())) {
            row++;
        }
        offers.performItemClick(null, row, row);
        Intent next = host.nextScreenIntent(15000);
        assertEquals(PROfferDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ON_CARD", RewardsRoutes.status(host.server, "OF-1001"));
        assertEquals("NEW", RewardsRoutes.status(host.server, "OF-1002"));

        Activity detail = host.open(next);
        host.nextScreenIntent(500);
        assertTrue(host.visibleTexts(detail).containsAll(List.of("Corner Coffee", "Offer added to your card")));
    }

    @Test
    public void cashBackSummaryByMonth() throws Exception {
        Activity list = host.openFromMore(host.logIn("jdoe", "Passw0rd!"), "Rewards");
        host.nextScreenIntent(500);

        // The cash-back screen of the card the offers list loaded (no screen of the app opens it).
        Activity cashBack = host.open(new Intent(list, PRCashBackActivity.class));
        host.nextScreenIntent(500);
        List<String> texts = host.visibleTexts(cashBack);
        AppHost.screenshot(cashBack, new java.io.File("target/screens/cashback.png"));
        String next = java.time.LocalDate.now().plusMonths(1).format(java.time.format.DateTimeFormatter.ofPattern("MMM", java.util.Locale.US));
        assertTrue(texts.toString(), texts.containsAll(List.of("$9.50", "To be deposited " + next, "Garden Center", "$4.00",
                "Corner Deli", "$2.50", "Fuel Stop", "$3.00")));
    }
}
