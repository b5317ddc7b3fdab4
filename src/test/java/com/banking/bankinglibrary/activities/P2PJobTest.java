package com.banking.bankinglibrary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import bankserver.P2PRoutes;

import com.banking.AppHost;
import com.banking.bankinglibrary.activities.fragment.P2PSendMoneyFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Pay People (8.1, 8.4, 8.6): jdoe opens it from More, sees her contacts and payments, sends Alex
 * money from checking and cancels the payment while it is pending; the server moves the money.
 */
@RunWith(RobolectricTestRunner.class)
public class P2PJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void opensPayPeopleWithContactsAndPayments() throws Exception {
        P2PActivity p2p = open();
        waitFor(p2p, "Maria Lopez");
        assertTrue(host.visibleTexts(p2p).containsAll(java.util.List.of("Pay", "Activity", "Alex Kim")));
        showActivityTab(p2p);
        waitFor(p2p, "Maria Lopez $18.50 COMPLETED");
    }

    @Test
    public void sendsMoneyToAContact() throws Exception {
        P2PActivity p2p = open();
        send(p2p, "Alex Kim", "40.00");
        waitFor(p2p, "Amount: $40.00");
        assertTrue(host.visibleTexts(p2p).containsAll(java.util.List.of("To: Alex Kim alex.kim@mail.invalid", "From: Everyday Checking x3456")));
        assertEquals("Alex Kim 40.00 PENDING", P2PRoutes.payments(host.server, "jdoe").get(0));
        // $4,126.38 before the payment.
        assertEquals("4086.38", host.server.bank.user("jdoe").accounts.get(0).balance.toPlainString());
    }

    @Test
    public void refusesAPaymentAboveTheBalance() throws Exception {
        P2PActivity p2p = open();
        send(p2p, "Maria Lopez", "5000.00");
        waitFor(p2p, "(dialog) The amount is more than the account's available balance");
        assertEquals(1, P2PRoutes.payments(host.server, "jdoe").size());
    }

    @Test
    public void cancelsAPendingPayment() throws Exception {
        P2PActivity p2p = open();
        send(p2p, "Alex Kim", "40.00");
        waitFor(p2p, "Amount: $40.00");
        showActivityTab(p2p);
        waitFor(p2p, "Alex Kim $40.00 PENDING");
        ListView payments = (ListView) AppHost.view(p2p, "p2p_tab_list");
        payments.performItemClick(payments.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppHost.tap(p2p.getWindow().getDecorView(), "Cancel Payment"));
        for (int i = 0; i < 150 && !P2PRoutes.payments(host.server, "jdoe").get(0).endsWith("CANCELLED"); i++) {
            host.nextScreenIntent(100);
        }
        assertEquals("Alex Kim 40.00 CANCELLED", P2PRoutes.payments(host.server, "jdoe").get(0));
        assertEquals("4126.38", host.server.bank.user("jdoe").accounts.get(0).balance.toPlainString());
        // Back on the list, the payment is gone.
        waitFor(p2p, "Maria Lopez $18.50 COMPLETED");
        assertFalse(host.visibleTexts(p2p).contains("Alex Kim $40.00 PENDING"));
    }

    /** Logs jdoe in (she let the app read her contacts) and opens Pay People from More. */
    private P2PActivity open() throws Exception {
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_CONTACTS);
        Activity screen = host.openFromMore(host.logIn("jdoe", "Passw0rd!"), "Pay People");
        assertEquals(P2PActivity.class, screen.getClass());
        return (P2PActivity) screen;
    }

    /** Touches the Activity tab's label. */
    private void showActivityTab(P2PActivity p2p) {
        assertTrue(AppHost.tap(p2p.getWindow().getDecorView(), "Activity"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** On the Pay tab, touches the contact, enters the amount once the delivery speeds are in and touches Send. */
    private void send(P2PActivity p2p, String contact, String amount) throws Exception {
        waitFor(p2p, contact);
        // The contacts are touched once the loading dialog is gone, as a user can.
        for (int i = 0; i < 150 && host.visibleTexts(p2p).contains("(dialog) Please wait\u2026"); i++) {
            host.nextScreenIntent(100);
        }
        ListView contacts = (ListView) AppHost.view(p2p, "p2p_tab_list");
        for (int i = 0; i < contacts.getCount(); i++) {
            if (contact.equals(contacts.getItemAtPosition(i))) {
                contacts.performItemClick(contacts.getChildAt(i), i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        P2PSendMoneyFragment send = (P2PSendMoneyFragment) p2p.getP2PFragment().getCurrentTabFragment();
        for (int i = 0; i < 150 && send.speeds.getAdapter() == null; i++) {
            host.nextScreenIntent(100);
        }
        send.amountEntry.setText(amount);
        View root = p2p.getWindow().getDecorView();
        assertTrue(AppHost.tap(root, "Send"));
    }

    /** Lets the app run until the screen shows the text. */
    private void waitFor(Activity screen, String text) throws Exception {
        for (int i = 0; i < 150 && !host.visibleTexts(screen).contains(text); i++) {
            host.nextScreenIntent(100);
        }
        assertTrue(host.visibleTexts(screen).toString(), host.visibleTexts(screen).contains(text));
    }
}
