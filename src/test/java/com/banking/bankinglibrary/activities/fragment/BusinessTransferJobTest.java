package com.banking.bankinglibrary.activities.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import com.banking.BusinessBuild;
import com.banking.bankinglibrary.activities.TransferDetailActivity;
import com.banking.bankinglibrary.services.BusinessLoginJobTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.math.BigDecimal;
import java.util.List;

/**
 * Job 6.2: on the business build, Acme Corp's administrator opens Transfers (business mode), where
 * the accounts come by tax id: a destination may be chosen first, a transfer to another tax id's
 * account is refused, one between Acme Corp's operating and payroll accounts goes through.
 */
@RunWith(BusinessBuild.class)
public class BusinessTransferJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void transferBetweenTheCompanysAccounts() throws Exception {
        host.server.bank.configs.epoxyCbs = true;
        Activity home = BusinessLoginJobTest.logInAsBusiness(host);
        host.nextScreenIntent(1000);
        assertTrue(AppHost.tap(home.getWindow().getDecorView(), "Transfers"));
        Activity transfers = host.runUntilNextScreen(5000);
        shadowOf(Looper.getMainLooper()).idle();
        // A destination chosen before any source is taken, with no tax id error.
        AppHost.view(transfers, "business_transfer_to_row").performClick();
        pick(transfers, "Acme Corp (TIN x4521)", "Payroll");
        assertFalse(host.visibleTexts(transfers).contains("(dialog) Transfers between different tax IDs are not allowed."));
        assertTrue(host.visibleTexts(transfers).contains("Payroll"));
        AppHost.view(transfers, "business_transfer_from_row").performClick();
        pick(transfers, "Acme Corp (TIN x4521)", "Operating");
        // Another tax id's account is not offered as the destination.
        AppHost.view(transfers, "business_transfer_to_row").performClick();
        pick(transfers, "Acme Labs LLC (TIN x7730)", "Research Checking");
        assertTrue(host.visibleTexts(transfers).contains("(dialog) Transfers between different tax IDs are not allowed."));
        AppHost.view(transfers, "business_transfer_to_row").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Turned while the sheet shows: the screen is built again, the sheet closes, and she opens it again.
        transfers = host.current.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((FragmentActivity) transfers).getSupportFragmentManager().findFragmentByTag("TRANSFER_TIN_ACCT_CHOOSER_DIALOG"));
        AppHost.view(transfers, "business_transfer_to_row").performClick();
        pick(transfers, "Acme Corp (TIN x4521)", "Payroll");
        AppHost.view(transfers, "business_transfer_amount_row").performClick();
        ((EditText) AppHost.view(transfers, "business_transfer_money_control")).setText("2500.00");
        AppHost.view(transfers, "business_transfer_button").performClick();

        DialogFragment confirm = null;
        for (int i = 0; i < 100 && confirm == null; i++) {
            host.nextScreenIntent(100);
            confirm = (DialogFragment) ((FragmentActivity) transfers).getSupportFragmentManager()
                    .findFragmentByTag("ConfirmTransferDialog");
        }
        assertTrue(host.visibleTexts(transfers).containsAll(List.of("(dialog) Operating", "(dialog) Payroll")));
        // Turned while she confirms: the screen is built again, the confirmation closes, and she asks again.
        transfers = host.current.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((FragmentActivity) transfers).getSupportFragmentManager().findFragmentByTag("ConfirmTransferDialog"));
        AppHost.view(transfers, "business_transfer_button").performClick();
        confirm = null;
        for (int i = 0; i < 100 && confirm == null; i++) {
            host.nextScreenIntent(100);
            confirm = (DialogFragment) ((FragmentActivity) transfers).getSupportFragmentManager().findFragmentByTag("ConfirmTransferDialog");
        }
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Activity detail = host.runUntilNextScreen(10000);
        assertEquals(TransferDetailActivity.class, detail.getClass());
        assertTrue(host.visibleTexts(detail).containsAll(List.of("$2,500.00", "Operating", "Payroll", "Acme Corp (TIN x4521)")));
        Bank.User acme = host.server.bank.user("acme");
        assertEquals(new BigDecimal("42300.00"), acme.accounts.get(0).balance);
        assertEquals(new BigDecimal("17500.00"), acme.accounts.get(1).balance);
    }

    /** In the account sheet shown, opens the tax id's group (its accounts come from the bank) and touches the account. */
    private void pick(Activity screen, String tin, String account) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment chooser = (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentByTag("TRANSFER_TIN_ACCT_CHOOSER_DIALOG");
        View sheet = chooser.getDialog().getWindow().getDecorView();
        assertTrue(tin, AppHost.tap(laidOut(sheet), tin));
        for (int i = 0; i < 100 && AppHost.find(laidOut(sheet), account) == null; i++) {
            host.nextScreenIntent(100);
        }
        assertTrue(account, AppHost.tap(laidOut(sheet), account));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View laidOut(View sheet) {
        sheet.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        sheet.layout(0, 0, 480, 800);
        return sheet;
    }
}
