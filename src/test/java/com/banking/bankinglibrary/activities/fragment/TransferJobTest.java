/*
 * Drives a transfer between two of the user's own accounts through the app's screens against the
 * in-process test server, then checks the detail screen and the server's books. The test picks the
 * source in a chooser sheet and the destination in a dialog filled from the server, types an
 * amount and a memo, confirms, and waits for the detail activity. The static helpers idle or poll
 * the main looper between taps, because sheets and dialogs appear only after queued work or server
 * replies. pick and pickTo are package-static, so other tests in this package can call them.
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

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import bankserver.Bank;

import com.banking.AppHost;
import com.banking.bankinglibrary.activities.TransferDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.List;

/** Job 6.1: jdoe moves $50 from her checking to her savings on the Transfers tab (the FI's Epoxy CBS on). */
@RunWith(RobolectricTestRunner.class)
public class TransferJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void transferBetweenOwnAccounts() throws Exception {
        // The server flag is set before the screen opens, so the screen sees it from its start.
        host.server.bank.configs.epoxyCbs = true;
        Activity transfers = OpenBillPayJobTest.openFromNav(host, "Transfers");
        AppHost.view(transfers, "business_transfer_from_row").performClick();
        pick(transfers, "Everyday Checking");
        AppHost.view(transfers, "business_transfer_to_row").performClick();
        pickTo(host, "Rainy Day Savings");
        AppHost.view(transfers, "business_transfer_amount_row").performClick();
        ((EditText) AppHost.view(transfers, "business_transfer_money_control")).setText("50.00");
        ((EditText) AppHost.view(transfers, "business_transfer_memo_edit_text")).setText("Rent");
        AppHost.view(transfers, "business_transfer_button").performClick();

        // The server quotes the transfer; the confirmation names both accounts and the amount.
        DialogFragment confirm = null;
        // Polls up to 100 rounds, each letting pending screen work run for a short wait, until the
        // confirmation fragment is attached; if it never appears, confirm stays null and the click
        // below fails.
        for (int i = 0; i < 100 && confirm == null; i++) {
            host.nextScreenIntent(100);
            confirm = (DialogFragment) ((FragmentActivity) transfers).getSupportFragmentManager()
                    .findFragmentByTag("ConfirmTransferDialog");
        }
        // Texts inside a shown dialog carry the "(dialog)" prefix, which tells them apart from the
        // same account names on the screen behind it.
        assertTrue(host.visibleTexts(transfers).containsAll(List.of("(dialog) Everyday Checking", "(dialog) Rainy Day Savings")));
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Activity detail = host.runUntilNextScreen(10000);
        assertEquals(TransferDetailActivity.class, detail.getClass());
        // Only the first ten visible texts are compared, so content further down the screen does
        // not affect this check.
        assertEquals(List.of("Confirmation", "Your transfer is complete.", "$50.00", "Everyday Checking", "x3456",
                "My accounts", "Rainy Day Savings", "x4321", "My accounts", "Done"),
                host.visibleTexts(detail).subList(0, 10));
        Bank.User jane = host.server.bank.user("jdoe");
        // After the 50.00 move, the first account must have lost that amount and the second gained
        // it; the newest entry in the receiving account's history joins the memo with the source's
        // last four digits.
        assertEquals(new BigDecimal("4076.38"), jane.accounts.get(0).balance);
        assertEquals(new BigDecimal("10054.12"), jane.accounts.get(1).balance);
        assertEquals("Rent from x3456", jane.accounts.get(1).history.get(0).description);
    }

    /** In the account sheet shown, opens the "My accounts" group and touches the account. */
    static void pick(Activity screen, String account) {
        // Idles first so the click that opens the chooser has run and its fragment exists under
        // the tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment chooser = (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentByTag("TRANSFER_TIN_ACCT_CHOOSER_DIALOG");
        View sheet = chooser.getDialog().getWindow().getDecorView();
        // The account rows sit in a collapsed group, so the group header is tapped and the looper
        // idled before the account itself can be found.
        assertTrue(AppHost.tap(laidOut(sheet), "My accounts"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(account, AppHost.tap(laidOut(sheet), account));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** In the "to" list (her accounts, recipients and the add row, read first from the server), touches the row. */
    static void pickTo(AppHost host, String row) throws Exception {
        // Keeps waiting, up to 100 rounds, while no dialog shows or its laid-out view has no
        // matching row, because the list is filled only after the server answers.
        for (int i = 0; i < 100 && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()
                || AppHost.find(laidOut(ShadowDialog.getLatestDialog().getWindow().getDecorView()), row) == null); i++) {
            host.nextScreenIntent(100);
        }
        assertTrue(row, AppHost.tap(laidOut(ShadowDialog.getLatestDialog().getWindow().getDecorView()), row));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The sheet as the phone's screen lays it out, its list rows made. */
    static View laidOut(View sheet) {
        // Exact 480 by 800 specs force a full measure and layout; without them list views create
        // no rows for find and tap to hit.
        sheet.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        sheet.layout(0, 0, 480, 800);
        return sheet;
    }
}
