/*
 * Runs a loan payment and a payoff for dlopez through the Transfers tab. openLoanPayment opens
 * Transfers, picks her checking as source and the auto loan as destination, and chooses a payment
 * type from the sheet; confirm waits for the confirmation dialog, checks a text on it and accepts
 * it. The first pass pays 200.00 to principal only and checks the bank's balances, history and the
 * home screen. The second pass uses the payoff type, where no amount is entered, and checks the
 * confirmed payoff amount and that the loan ends at zero.
 */
package com.banking.bankinglibrary.activities.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import bankserver.Bank;

import com.banking.AppHost;
import com.banking.bankinglibrary.activities.TransferDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.List;

/**
 * Job 6.4: dlopez pays her car loan from her checking account on the Transfers tab and picks in the
 * payment type sheet where the payment goes (principal only); then she pays the loan off, which asks
 * the bank for the payoff amount first (1045) and confirms that amount.
 */
@RunWith(RobolectricTestRunner.class)
public class LoanPaymentJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void paymentGoesToPrincipalOnlyThenPaysTheLoanOff() throws Exception {
        host.server.bank.configs.epoxyCbs = true;
        Activity home = host.logIn("dlopez", "Loans#2024");
        host.nextScreenIntent(1000);
        // After this the amount field is filled and the transfer button pressed on the returned
        // screen.
        Activity transfers = openLoanPayment(home, "Principal Only");
        ((EditText) AppHost.view(transfers, "business_transfer_money_control")).setText("200.00");
        AppHost.view(transfers, "business_transfer_button").performClick();
        confirm(transfers, "(dialog) Principal Only");

        Activity detail = host.runUntilNextScreen(10000);
        assertEquals(TransferDetailActivity.class, detail.getClass());
        assertTrue(host.visibleTexts(detail).containsAll(List.of("$200.00", "Checking", "Auto Loan")));
        // Her second account at the bank is the loan; the first is checking.
        Bank.Account loan = host.server.bank.user("dlopez").accounts.get(1);
        assertEquals(new BigDecimal("-8050.00"), loan.balance);
        assertEquals("Payment (principal only) from x6802", loan.history.get(0).description);
        // Done: home, and then the next transfer form, show the balances the payment left.
        AppHost.view(detail, "transfer_detail_done").performClick();
        home = host.runUntilNextScreen(5000);
        // The home screen's balances come in after it opens, so the new checking balance is polled
        // for.
        for (int i = 0; i < 50 && !host.visibleTexts(home).contains("$12,300.00"); i++) {
            host.nextScreenIntent(100);
        }
        // Checking started at 12,500.00 (see the final assertion), so the 200.00 payment leaves
        // $12,300.00.
        assertTrue(host.visibleTexts(home).toString(), host.visibleTexts(home).containsAll(List.of("$12,300.00", "-$8,050.00")));

        // Paying it off asks the bank for the payoff amount first (1045) and confirms that amount.
        transfers = openLoanPayment(home, "Pay Off Loan");
        assertTrue(host.visibleTexts(transfers).toString(), host.visibleTexts(transfers).contains("$12,300.00"));
        // For a payoff the amount row is hidden: the amount is the one the bank returns.
        assertEquals(View.GONE, AppHost.view(transfers, "business_transfer_amount_row").getVisibility());
        AppHost.view(transfers, "business_transfer_button").performClick();
        // Payoff is the 8,050.00 principal plus 6% yearly interest for as many days as today's day
        // of the month, over 365 and rounded half up to cents; on the 10th, 8050 × 0.06 × 10 / 365
        // = 13.2329, giving 8,063.23.
        BigDecimal payoff = new BigDecimal("8050.00").add(new BigDecimal("8050.00").multiply(new BigDecimal("0.06"))
                .multiply(BigDecimal.valueOf(LocalDate.now().getDayOfMonth())).divide(BigDecimal.valueOf(365), 2, RoundingMode.HALF_UP));
        // Formatted with grouping and two decimals, as "$8,063.23" in the example above.
        confirm(transfers, "(dialog) " + String.format("$%,.2f", payoff));
        assertEquals(TransferDetailActivity.class, host.runUntilNextScreen(10000).getClass());
        // setScale(2) is needed because BigDecimal equality includes scale, so plain ZERO would
        // not equal 0.00.
        assertEquals(BigDecimal.ZERO.setScale(2), loan.balance);
        // Checking loses both the 200.00 payment and the payoff amount.
        assertEquals(new BigDecimal("12500.00").subtract(new BigDecimal("200.00")).subtract(payoff),
                host.server.bank.user("dlopez").accounts.get(0).balance);
    }

    /** From a screen's bottom navigation, Transfers: her checking and her loan, and the payment type. */
    private Activity openLoanPayment(Activity from, String type) throws Exception {
        assertTrue(AppHost.tap(from.getWindow().getDecorView(), "Transfers"));
        Activity transfers = host.runUntilNextScreen(5000);
        shadowOf(Looper.getMainLooper()).idle();
        AppHost.view(transfers, "business_transfer_from_row").performClick();
        pick(transfers, "Checking");
        AppHost.view(transfers, "business_transfer_to_row").performClick();
        // The destination is chosen with TransferJobTest's helper rather than this class's pick.
        TransferJobTest.pickTo(host, "Auto Loan");
        // The payment type row must be visible once the loan is the destination.
        assertEquals(View.VISIBLE, AppHost.view(transfers, "business_transfer_type_row").getVisibility());
        AppHost.view(transfers, "business_transfer_type_row").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) ((FragmentActivity) transfers).getSupportFragmentManager()
                .findFragmentByTag("TransfersOverpaymentBottomSheetDialogFragment");
        // The sheet's list is found by the resource id named "list" in the app's package.
        ListView options = sheet.getDialog().findViewById(transfers.getResources().getIdentifier("list", "id", transfers.getPackageName()));
        int at = 0;
        // Finds the first row whose text equals the type; the row's position is also passed as its
        // id below.
        while (at < options.getCount() && !type.equals(options.getItemAtPosition(at).toString())) {
            at++;
        }
        assertTrue(type, options.performItemClick(options.getAdapter().getView(at, null, options), at, at));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.visibleTexts(transfers).contains(type));
        return transfers;
    }

    /** Waits for the confirmation showing the text, and confirms. */
    private void confirm(Activity transfers, String shown) throws Exception {
        DialogFragment confirm = null;
        // Polls up to 100 times for the confirmation fragment, then checks its texts.
        for (int i = 0; i < 100 && confirm == null; i++) {
            host.nextScreenIntent(100);
            confirm = (DialogFragment) ((FragmentActivity) transfers).getSupportFragmentManager()
                    .findFragmentByTag("ConfirmTransferDialog");
        }
        List<String> texts = host.visibleTexts(transfers);
        assertTrue(texts.toString(), texts.contains(shown));
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** In the account sheet shown, opens the "My accounts" group and touches the account. */
    private void pick(Activity screen, String account) {
        // Idles first so the chooser sheet opened by the click is showing.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment chooser = (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentByTag("TRANSFER_TIN_ACCT_CHOOSER_DIALOG");
        View sheet = chooser.getDialog().getWindow().getDecorView();
        // The accounts appear only after the "My accounts" group is opened and the looper idles,
        // and the sheet is laid out again before each tap.
        assertTrue(AppHost.tap(laidOut(sheet), "My accounts"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(account, AppHost.tap(laidOut(sheet), account));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gives the sheet a fixed 480 by 800 size and places it at the origin, returning it for
     * chaining.
     */
    private static View laidOut(View sheet) {
        sheet.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        sheet.layout(0, 0, 480, 800);
        return sheet;
    }
}
