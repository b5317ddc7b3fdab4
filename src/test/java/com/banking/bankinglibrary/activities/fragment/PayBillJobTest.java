/*
 * Pays one bill through Bill Pay's Pay tab against the in-process bank server, then follows the
 * confirmation back to the Scheduled tab, checking both the screens and the payments that
 * BillPayRoutes reports. The static helpers pickInList, find and fragment walk view trees and the
 * fragment manager, and the other Bill Pay job tests share them. waitFor lets the app run in
 * bounded rounds until an asynchronous condition holds.
 */
package com.banking.bankinglibrary.activities.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import bankserver.BillPayRoutes;

import com.banking.AppHost;
import com.banking.bankinglibrary.activities.BillPayActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

/** Job 7.4: jdoe pays a bill once from the Pay tab; the server schedules it, the confirmation shows it and leads to the Scheduled tab. */
@RunWith(RobolectricTestRunner.class)
public class PayBillJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void paysABillOnce() throws Exception {
        BillPayActivity billPay = (BillPayActivity) OpenBillPayJobTest.openFromNav(host, "Bill Pay");
        waitFor(() -> billPay.startUpComplete);
        BillPayFragment2 pay = fragment(billPay, BillPayFragment2.class);
        // The Pay fragment fills its payee list and funding account asynchronously, and the To
        // row's picker is opened only after both are set.
        waitFor(() -> pay.payeeList != null && pay.fundingAccount != null);

        pay.toRow.performClick();
        pickInList(pay.pickerDialog.getWindow().getDecorView(), "City Utilities");
        waitFor(() -> pay.dateValue.getText().length() > 0);
        pay.amountRow.performClick();
        pay.amountEntry.setText("125.50");
        AppHost.view(billPay, "bill_pay_button").performClick();
        // Idling lets the confirmation dialog show, so that getLatestDialog returns it.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The intent is kept because the confirmation's result is later delivered to Bill Pay
        // against this same intent.
        Intent shown = host.nextScreenIntent(5000);
        Activity confirmation = host.open(shown);
        assertEquals("BillPayConfirmationActivity", confirmation.getClass().getSimpleName());
        List<String> payments = BillPayRoutes.payments(host.server, "jdoe");
        // A server payment string begins with the payee and the amount and ends with its status;
        // whatever lies between is not checked.
        assertTrue(payments.toString(), payments.stream().anyMatch(p -> p.startsWith("City Utilities 125.50 ") && p.endsWith(" SCHEDULED")));
        // The confirmation shows the payment and the server's confirmation number.
        List<String> texts = host.visibleTexts(confirmation);
        assertTrue(texts.toString(), texts.containsAll(List.of("Your payment is scheduled.", "$125.50", "Everyday Checking", "City Utilities")));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("Confirmation number: BP\\d+")));
        // View Scheduled Payments goes back to Bill Pay's Scheduled tab: the Metro Gas payment and this one, $64.20 + $125.50.
        assertTrue(AppHost.tap(confirmation.getWindow().getDecorView(), "View Scheduled Payments"));
        // Robolectric does not hand an activity result back by itself, so the confirmation's
        // result code is fed to Bill Pay as the answer to the shown intent.
        shadowOf(billPay).receiveResult(shown, shadowOf(confirmation).getResultCode(), null);
        assertEquals(billPay.pagerAdapter.getTabPosition(BillPayScheduledPaymentsFragment.class), billPay.pager.getCurrentItem());
        // The Scheduled tab's total: the existing $64.20 payment plus this $125.50 gives $189.70.
        waitFor(() -> host.visibleTexts(billPay).contains("$189.70"));
    }

    /** Lets the app run until the condition holds. */
    private void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            host.nextScreenIntent(100);
        }
        assertTrue("the screen shows " + host.visibleTexts(host.current.get()), condition.getAsBoolean());
    }

    /** Touches the row of the list in the view that shows the text. */
    static void pickInList(View root, String text) {
        // Uses the first AdapterView found depth-first under root. Each row is built fresh with
        // getView(i, null, list), so the match does not depend on the list being laid out. The
        // matching row is clicked with its position and id, and the looper is idled so the click's
        // work runs. The method throws AssertionError when no row matches.
        AdapterView<?> list = find(root, AdapterView.class);
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (has(row, text)) {
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static boolean has(View v, String text) {
        // A prefix match, so "City Utilities" also matches a row text such as "City Utilities
        // *0042".
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (has(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    static <T> T find(View v, Class<T> type) {
        // Searches depth-first in child order, including the root itself; the first match wins,
        // and null means there is none.
        if (type.isInstance(v)) {
            return (T) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(BillPayActivity activity, Class<T> type) {
        // Searches only the fragments held directly by the activity's support fragment manager;
        // the first instance of the type wins.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
