/*
 * Drives the payee management job end to end against the in-process bank server. From Bill Pay's
 * Payees tab it opens one payee's options screen, then checks a nickname edit, the payment history
 * and a confirmed delete, both on screen and through BillPayRoutes.payees. It reuses the screen
 * helpers of OpenBillPayJobTest and PayBillJobTest, and waitFor lets the app run in bounded rounds
 * until each asynchronous step lands.
 */
package com.banking.bankinglibrary.activities.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import bankserver.BillPayRoutes;

import com.banking.AppHost;
import com.banking.bankinglibrary.activities.BillPayActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

/** Job 7.7: jdoe opens her Metro Gas payee from the Payees tab, nicknames it, sees its payments, then deletes it. */
@RunWith(RobolectricTestRunner.class)
public class ManagePayeesJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void editsAndDeletesAPayee() throws Exception {
        BillPayActivity billPay = (BillPayActivity) OpenBillPayJobTest.openFromNav(host, "Bill Pay");
        // host.current moves to each newly opened screen, so the Bill Pay controller is kept here
        // to drive its lifecycle at the end.
        ActivityController<? extends Activity> billPayScreen = host.current;
        waitFor(() -> billPay.startUpComplete);
        assertTrue(AppHost.tap(billPay.getWindow().getDecorView(), "Payees"));
        shadowOf(Looper.getMainLooper()).idle();
        PayBillJobTest.pickInList(PayBillJobTest.fragment(billPay, BillPayPayeeFragment.class).getView(), "Metro Gas");
        Activity options = host.runUntilNextScreen(5000);
        // Kept likewise: the options screen stays open under the edit and history screens and is
        // resumed and tapped again later.
        ActivityController<? extends Activity> optionsScreen = host.current;
        List<String> texts = host.visibleTexts(options);
        assertTrue(texts.toString(), texts.containsAll(List.of("Metro Gas", "*0192")));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("Last payment $64.20 on ")));

        // Edit: a nickname, saved at the server and shown on the payee's details.
        assertTrue(AppHost.tap(options.getWindow().getDecorView(), "Edit Payee"));
        Activity edit = host.runUntilNextScreen(5000);
        ((EditText) AppHost.view(edit, "bill_pay_edit_payee_nickname")).setText("Gas bill");
        assertTrue(AppHost.tap(edit.getWindow().getDecorView(), "Save"));
        waitFor(edit::isFinishing);
        assertTrue(BillPayRoutes.payees(host.server, "jdoe").toString(), BillPayRoutes.payees(host.server, "jdoe").contains("Metro Gas (Gas bill)"));
        // Robolectric moves an activity through its lifecycle only when its controller is driven,
        // so pausing and resuming here lets the options screen show what it reads on resume after
        // the edit screen closed.
        optionsScreen.pause().resume();
        assertTrue(host.visibleTexts(options).contains("Gas bill"));

        // History: the payments to this payee.
        assertTrue(AppHost.tap(options.getWindow().getDecorView(), "Payment History"));
        Activity history = host.runUntilNextScreen(5000);
        waitFor(() -> host.visibleTexts(history).contains("$64.20"));

        // Delete: once confirmed, the payee is gone at the server and from the Payees tab.
        assertTrue(AppHost.tap(options.getWindow().getDecorView(), "Delete Payee"));
        // Idling lets the confirmation dialog show, so that getLatestDialog returns it.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(options::isFinishing);
        assertEquals(List.of("City Utilities", "Rewards Card Services"), BillPayRoutes.payees(host.server, "jdoe"));
        billPayScreen.pause().resume();
        assertFalse(host.visibleTexts(billPay).toString(), host.visibleTexts(billPay).stream().anyMatch(t -> t.startsWith("Gas bill")));
    }

    /**
     * Checks the condition up to 100 times, letting the app run through host.nextScreenIntent(100)
     * between checks, and fails with the current screen's visible texts if the condition still
     * does not hold.
     */
    private void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            host.nextScreenIntent(100);
        }
        assertTrue("the screen shows " + host.visibleTexts(host.current.get()), condition.getAsBoolean());
    }
}
