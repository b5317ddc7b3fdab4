package com.banking.bankinglibrary.activities;

import static com.banking.AppHost.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.banking.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * 3.7: rkim's second factor is due but the bank has no phone number of hers: at login she adds
 * one (MFAAddChannelActivity), her phone approves the text sent there, and the bank keeps it.
 * jdoe edits one of her two numbers from the MFA screen's list (MFAUpdateChannelFragment), shown
 * with the security information (MFASecurityInfoFragment).
 */
@RunWith(RobolectricTestRunner.class)
public class MfaPhoneJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void newNumberIsApprovedAndKept() throws Exception {
        Activity add = host.logIn("rkim", "Secure123!");
        assertEquals(MFAAddChannelActivity.class, add.getClass());
        ((EditText) view(add, "tfrAmntEditTxt")).setText("555-0188");
        view(add, "btn_text_me").performClick();

        Intent poll = host.nextScreenIntent(15000);
        assertEquals("5550188", poll.getStringExtra("phoneNumber"));
        assertTrue(host.answerPhone(poll));
        host.open(poll);
        Activity status = host.runUntilNextScreen(15000);
        assertEquals(MFAOOBStatusActivity.class, status.getClass());
        assertEquals(List.of("5550188"), host.server.bank.user("rkim").mfaDestinations);

        view(status, "btn_common").performClick();
        assertEquals(AccountDetailActivity.class, onToHome(status).getClass());
    }

    @Test
    public void editedNumberReplacesTheOldOne() throws Exception {
        host.launch();
        Activity login = host.runUntilNextScreen(15000);
        host.act(login, "jdoe", "Passw0rd!");
        Activity mfa = host.runUntilNextScreen(15000);
        AppHost.tap(mfa.getWindow().getDecorView(), "Update your phone numbers");
        Activity list = host.runUntilNextScreen(3000);
        List<String> texts = host.visibleTexts(list);
        // Her numbers to edit, and the security information with the bank's phone number.
        assertTrue(texts.toString(), texts.containsAll(List.of("Update your phone numbers", "Edit",
                "Keep your phone number up to date, so we can reach you.", "(800) 555-0123")));
        AppHost.tap(((ViewGroup) view(list, "number_row_layout")).getChildAt(1), "Edit");

        Activity edit = host.runUntilNextScreen(3000);
        assertEquals("555-0101", ((EditText) view(edit, "tfrAmntEditTxt")).getText().toString());
        ((EditText) view(edit, "tfrAmntEditTxt")).setText("5550102");
        view(edit, "btn_text_me").performClick();
        Intent poll = host.nextScreenIntent(15000);
        assertTrue(host.answerPhone(poll));
        assertEquals(AccountDetailActivity.class, onToHome(host.open(poll)).getClass());
        assertEquals(List.of("5550100", "5550102"), host.server.bank.user("jdoe").mfaDestinations);
    }

    /** The screens after the second factor, past the post-login prompt: the last one opened. */
    private Activity onToHome(Activity screen) throws Exception {
        Intent next;
        while ((next = host.nextScreenIntent(15000)) != null) {
            screen = host.open(next);
            if (!host.act(screen, null, null)) {
                break;
            }
        }
        return screen;
    }
}
