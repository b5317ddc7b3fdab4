package com.banking.bankinglibrary.activities.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import bankserver.Bank;
import bankserver.LoginRoutes;

import com.banking.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Ignore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

/**
 * Job 6.1: jdoe logs in, opens Transfers from the navigation, picks her checking and savings
 * accounts and an amount, confirms; the server books it and the confirmation screen shows. An
 * amount over the available balance is refused by the server and the app shows why.
 */
@Ignore("login stops at the MFA poll (server helper); enable once jdoe reaches the home screen")
@RunWith(RobolectricTestRunner.class)
public class TransferJobTest {

    private final AppHost host = new AppHost();
    private Bank.User jane;

    @Before
    public void setUp() throws Exception {
        host.startServer();
        host.server.bank.configs.epoxyCbs = true;
        jane = host.server.bank.user("jdoe");
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void transferBetweenOwnAccountsMovesTheMoney() throws Exception {
        Activity transfers = openTransfers();
        fill(transfers, "Everyday Checking", "Rainy Day Savings", "50.00");
        confirm(transfers);
        Activity detail = host.runUntilNextScreen(15000);
        assertEquals("TransferDetailActivity", detail.getClass().getSimpleName());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.visibleTexts(detail).toString(), String.join("|", host.visibleTexts(detail)).contains("50.00"));
        assertEquals(new BigDecimal("4076.38"), jane.accounts.get(0).balance);
        assertEquals(new BigDecimal("10054.12"), jane.accounts.get(1).balance);
    }

    @Test
    public void amountOverTheBalanceIsRefusedByTheServer() throws Exception {
        Activity transfers = openTransfers();
        fill(transfers, "Everyday Checking", "Rainy Day Savings", "9000.00");
        host.nextScreenIntent(3000);
        String shown = String.join("|", host.visibleTexts(transfers));
        assertTrue(shown, shown.contains("more than the available balance"));
        assertEquals(new BigDecimal("4126.38"), jane.accounts.get(0).balance);
    }

    /** Logs jdoe in as the start runner does, then touches Transfers in the navigation. */
    private Activity openTransfers() throws Exception {
        Activity screen = host.launch();
        for (int n = 0; n < 8 && !screen.getClass().getSimpleName().equals("AccountDetailActivity"); n++) {
            String name = screen.getClass().getSimpleName();
            if (name.equals("LoginActivity")) {
                ((EditText) view(screen, "Edt_UserId")).setText("jdoe");
                ((EditText) view(screen, "Edt_Password")).setText("Passw0rd!");
                view(screen, "Btn_Login").performClick();
            } else if (name.equals("MFAConfirmIdActivity")) {
                view(screen, "btn_text_me").performClick();
            }
            Intent next = host.nextScreenIntent(15000);
            assertNotNull(name + " went nowhere", next);
            if (next.getStringExtra("phoneNumber") != null) {
                LoginRoutes.phoneReply(host.server, next.getStringExtra("phoneNumber"), "YES");
            }
            screen = host.open(next);
        }
        click(screen.getWindow().getDecorView(), "Transfers");
        Activity transfers = host.runUntilNextScreen(5000);
        assertEquals("TransferActivity", transfers.getClass().getSimpleName());
        shadowOf(Looper.getMainLooper()).idle();
        return transfers;
    }

    private void fill(Activity screen, String from, String to, String amount) {
        view(screen, "business_transfer_from_row").performClick();
        pickInSheet(from);
        view(screen, "business_transfer_to_row").performClick();
        pickInSheet(to);
        view(screen, "business_transfer_amount_row").performClick();
        ((EditText) view(screen, "business_transfer_money_control")).setText(amount);
        view(screen, "business_transfer_button").performClick();
    }

    private void pickInSheet(String account) {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        if (!click(sheet.getWindow().getDecorView(), account)) {
            click(sheet.getWindow().getDecorView(), "My accounts");
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(account, click(sheet.getWindow().getDecorView(), account));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the quote, then presses the confirmation dialog's positive button. */
    private void confirm(Activity screen) throws Exception {
        for (int i = 0; i < 50 && !String.join("|", host.visibleTexts(screen)).contains("(dialog)"); i++) {
            host.nextScreenIntent(200);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(host.visibleTexts(screen).toString(), dialog.findViewById(android.R.id.button1) != null
                ? dialog.findViewById(android.R.id.button1).performClick() : click(dialog.getWindow().getDecorView(), "Transfer"));
    }

    /** Clicks the clickable view holding the text. */
    private static boolean click(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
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

    private static View view(Activity screen, String idName) {
        View v = screen.findViewById(screen.getResources().getIdentifier(idName, "id", screen.getPackageName()));
        assertNotNull(idName, v);
        return v;
    }
}
