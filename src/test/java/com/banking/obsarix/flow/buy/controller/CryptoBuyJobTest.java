/*
 * Buys $100 of bitcoin from a freshly signed-up dashboard and follows the trade to its receipt,
 * checking each screen by class and by its visible texts. On the amount form it first opens the
 * account sheet, recreates the activity as a rotation would, and checks that the sheet is gone and
 * can be opened again on the new instance. The quote must show the subtotal, a $101.50 total and a
 * countdown. After confirming, checking must be exactly $101.50 lower.
 */
package com.banking.obsarix.flow.buy.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.banking.AppHost;
import com.banking.nydig.flow.registration.controller.CryptoOnboardingJobTest;
import com.banking.nydig.flow.tradeconfirm.controller.CryptoTradeConfirmController;
import com.banking.nydig.flow.transactiondetail.controller.CryptoTransactionDetailController;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import bankserver.Bank;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.List;

/**
 * Jobs 12.4, 12.6 and 12.8: from the dashboard she buys $100 of bitcoin, confirms the server's quote
 * within its countdown (the total leaves her checking account) and sees the receipt. A turn while the
 * account sheet shows closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class CryptoBuyJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void buysBitcoinAndSeesReceipt() throws Exception {
        Bank.Account checking = host.server.bank.user("jdoe").accounts.stream()
                .filter(a -> a.type.equals("CHECKING")).findFirst().get();
        BigDecimal before = checking.balance;
        Activity dashboard = CryptoOnboardingJobTest.signUp(host);
        AppHost.view(dashboard, "buyButton").performClick();
        Activity buy = host.open(host.nextScreenIntent(3000));
        host.nextScreenIntent(3000);
        // The form names the funding account: the checking account with the last digits of its
        // number.
        assertTrue(host.visibleTexts(buy).contains("Everyday Checking *3456"));
        // Turned while the account sheet shows: the screen is built again, the sheet closes, and she opens it again.
        AppHost.view(buy, "closeButton").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate builds a new activity instance, so buy is reassigned; the old reference holds
        // the destroyed screen.
        buy = host.current.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // No BottomSheetDialog may remain showing after the rebuild.
        assertTrue(AppHost.dialogsShowing().stream().noneMatch(d -> d instanceof BottomSheetDialog));
        AppHost.view(buy, "closeButton").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet opens again from the new instance's button, so the rebuilt screen has its
        // listener too.
        assertTrue(AppHost.dialogsShowing().stream().anyMatch(d -> d instanceof BottomSheetDialog));
        ((EditText) AppHost.view(buy, "etAmountInput")).setText("100");
        AppHost.view(buy, "nextButton").performClick();

        Activity confirm = host.open(host.nextScreenIntent(3000));
        assertEquals(CryptoTradeConfirmController.class, confirm.getClass());
        // The returned intent is ignored; the call waits for the quote to arrive.
        host.nextScreenIntent(3000);
        List<String> quote = host.visibleTexts(confirm);
        // A $100.00 subtotal against a $101.50 total leaves $1.50 on top, and the total is the
        // amount later taken from checking.
        assertTrue(quote.toString(), quote.contains("Subtotal: $100.00") && quote.contains("Total: $101.50"));
        // Any number of seconds is accepted, since the countdown may have ticked during the wait.
        assertTrue(quote.toString(), quote.stream().anyMatch(t -> t.matches("Quote expires in \\d+ seconds")));
        AppHost.view(confirm, "confirmButton").performClick();

        Activity receipt = host.open(host.nextScreenIntent(3000));
        assertEquals(CryptoTransactionDetailController.class, receipt.getClass());
        host.nextScreenIntent(2000);
        List<String> texts = host.visibleTexts(receipt);
        assertTrue(texts.toString(), texts.contains("Bought") && texts.contains("Total: $101.50"));
        // Exact BigDecimal equality, scale included, against the balance read before the purchase.
        assertEquals(before.subtract(new BigDecimal("101.50")), checking.balance);
    }
}
