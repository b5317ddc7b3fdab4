package com.banking.bankinglibrary.activities.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import bankserver.Bank;

import com.banking.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

/** Job 6.1: jdoe moves money from her checking to her savings from the Transfers tab. */
@RunWith(RobolectricTestRunner.class)
public class TransferJobTest {

    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        host.startServer();
        host.server.bank.configs.epoxyCbs = true;
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void transferBetweenOwnAccounts() throws Exception {
        Activity transfers = OpenBillPayJobTest.openFromNav(host, "Transfers");
        AppHost.view(transfers, "business_transfer_from_row").performClick();
        pick(host, transfers, "Everyday Checking");
        AppHost.view(transfers, "business_transfer_to_row").performClick();
        pick(host, transfers, "Rainy Day Savings");
        AppHost.view(transfers, "business_transfer_amount_row").performClick();
        ((EditText) AppHost.view(transfers, "business_transfer_money_control")).setText("50.00");
        AppHost.view(transfers, "business_transfer_button").performClick();
        host.nextScreenIntent(2000);
        DialogFragment confirm = (DialogFragment) ((FragmentActivity) transfers).getSupportFragmentManager()
                .findFragmentByTag("ConfirmTransferDialog");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity detail = host.runUntilNextScreen(5000);
        Bank.User jane = host.server.bank.user("jdoe");
        assertEquals(new BigDecimal("4076.38"), jane.accounts.get(0).balance);
        assertEquals(new BigDecimal("10054.12"), jane.accounts.get(1).balance);
    }

    /** Touches the account in the account sheet shown, opening its group first when needed. */
    private static void pick(AppHost host, Activity screen, String account) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment chooser = (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentByTag("TRANSFER_TIN_ACCT_CHOOSER_DIALOG");
        View sheet = chooser.getDialog().getWindow().getDecorView();
        if (!OpenBillPayJobTest.click(laidOut(sheet), account)) {
            host.nextScreenIntent(1000);
            OpenBillPayJobTest.click(laidOut(sheet), "My accounts");
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(account, OpenBillPayJobTest.click(laidOut(sheet), account));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The sheet as the phone's screen lays it out, its list rows made. */
    private static View laidOut(View sheet) {
        sheet.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        sheet.layout(0, 0, 480, 800);
        return sheet;
    }
}
