/*
 * Drives bitcoin trades through the crypto screens and checks that the money moves through the
 * bank's checking account. Each test signs a fresh user up through CryptoOnboardingJobTest, buys
 * $100 with trade, then reaches the dashboard again with openCrypto, which logs in anew. The trade
 * helper clicks the dashboard button and walks through the amount form, the confirmation and the
 * receipt, waiting after each screen opens. The checking Account object is read before trading and
 * again after, so the server must change that same object's balance.
 */
package com.banking.nydig.flow.sell.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.banking.AppHost;
import com.banking.nydig.flow.registration.controller.CryptoOnboardingJobTest;

import bankserver.Bank;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.List;

/**
 * Job 12.5: she buys $100 of bitcoin, later logs in again and sells $50 of it from the dashboard;
 * the total (less the fee) reaches her checking account. Job 12.7: after a purchase, the dashboard's
 * Transactions tab lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class CryptoSellJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void sellsBitcoin() throws Exception {
        Bank.Account checking = host.server.bank.user("jdoe").accounts.stream()
                .filter(a -> a.type.equals("CHECKING")).findFirst().get();
        // With a $101.50 buy and a $49.25 sale the net change is -52.25; BigDecimal.equals also
        // compares scale, so the balance must come back with two decimals.
        BigDecimal before = checking.balance;
        // signUp returns the dashboard, so the first buy starts there directly.
        trade(CryptoOnboardingJobTest.signUp(host), "buyButton", "100");
        Activity dashboard = CryptoOnboardingJobTest.openCrypto(host);
        List<String> receipt = trade(dashboard, "sellButton", "50");
        assertTrue(receipt.toString(), receipt.contains("Sold") && receipt.contains("Total: $49.25"));
        assertEquals(before.subtract(new BigDecimal("101.50")).add(new BigDecimal("49.25")), checking.balance);
    }

    @Test
    public void listsTransactions() throws Exception {
        trade(CryptoOnboardingJobTest.signUp(host), "buyButton", "100");
        Activity dashboard = CryptoOnboardingJobTest.openCrypto(host);
        // tap returns false when no view shows the text, so a missing tab fails here.
        assertTrue(AppHost.tap(dashboard.getWindow().getDecorView(), "Transactions"));
        List<String> texts = null;
        // Polls up to 30 times, about 100 ms apiece, until the list shows Bought; texts is null
        // only before the first pass.
        for (int i = 0; i < 30 && (texts == null || !texts.contains("Bought")); i++) {
            host.nextScreenIntent(100);
            texts = host.visibleTexts(dashboard);
        }
        assertTrue(texts.toString(), texts.contains("Bought") && texts.contains("$101.50"));
    }

    /** From the dashboard's buy or sell button: the amount, the quote confirmed, the receipt's texts. */
    private List<String> trade(Activity dashboard, String button, String amount) throws Exception {
        AppHost.view(dashboard, button).performClick();
        Activity form = host.open(host.nextScreenIntent(3000));
        // The returned intent is ignored; the call serves as a wait for the form to load.
        host.nextScreenIntent(3000);
        ((EditText) AppHost.view(form, "etAmountInput")).setText(amount);
        AppHost.view(form, "nextButton").performClick();
        Activity confirm = host.open(host.nextScreenIntent(3000));
        host.nextScreenIntent(3000);
        AppHost.view(confirm, "confirmButton").performClick();
        Activity receipt = host.open(host.nextScreenIntent(3000));
        host.nextScreenIntent(2000);
        return host.visibleTexts(receipt);
    }
}
