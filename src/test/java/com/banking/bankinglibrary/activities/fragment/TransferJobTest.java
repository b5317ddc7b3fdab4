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
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void transferBetweenOwnAccounts() throws Exception {
        Activity transfers = openFromNav(host, "Transfers");
        System.out.println("TRANSFERS " + transfers + " " + host.visibleTexts(transfers));
        AppHost.view(transfers, "business_transfer_from_row").performClick();
        pick("Everyday Checking x3456");
        AppHost.view(transfers, "business_transfer_to_row").performClick();
        pick("Rainy Day Savings x4321");
        AppHost.view(transfers, "business_transfer_amount_row").performClick();
        ((EditText) AppHost.view(transfers, "business_transfer_money_control")).setText("50.00");
        System.out.println("FILLED " + host.visibleTexts(transfers));
        AppHost.view(transfers, "business_transfer_button").performClick();
        host.nextScreenIntent(2000);
        System.out.println("QUOTED " + host.visibleTexts(transfers));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity detail = host.runUntilNextScreen(5000);
        System.out.println("DETAIL " + detail + " " + host.visibleTexts(detail));
        Bank.User jane = host.server.bank.user("jdoe");
        assertEquals(new BigDecimal("4076.38"), jane.accounts.get(0).balance);
        assertEquals(new BigDecimal("10054.12"), jane.accounts.get(1).balance);
    }

    /** Logs jdoe in and touches the bottom navigation's item on her home screen. */
    static Activity openFromNav(AppHost host, String item) throws Exception {
        Activity home = host.logIn("jdoe", "Passw0rd!");
        host.nextScreenIntent(1000);
        System.out.println("HOME " + home + " " + host.visibleTexts(home));
        assertTrue(item, click(home.getWindow().getDecorView(), item));
        Activity screen = host.runUntilNextScreen(5000);
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Touches the account in the account sheet shown, opening its group first when needed. */
    private static void pick(String account) {
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        if (!click(sheet, account)) {
            click(sheet, "My accounts");
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(account, click(sheet, account));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the clickable view holding the text (or, as an icon, described by it). */
    static boolean click(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())
                || v.isClickable() && text.contentEquals(String.valueOf(v.getContentDescription()))) {
            for (View at = v; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
                if (at.isClickable()) {
                    return at.performClick();
                }
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (click(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
