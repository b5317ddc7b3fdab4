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
import android.widget.Spinner;

import bankserver.BillPayRoutes;

import com.banking.AppHost;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.BillPayActivity;
import com.banking.bankinglibrary.activities.BillPayAutomaticPaymentActivity;
import com.banking.bankinglibrary.activities.ScheduledAutomaticPaymentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Job 7.8: jdoe opens her City Utilities payee's automatic payments (1082), sets one up paying
 * $75.00 monthly for 6 payments (1086), sees it listed and turns it off (1087). An amount under the
 * FI's minimum is not sent; an end date that is not after the first payment is refused by the bank.
 */
@RunWith(RobolectricTestRunner.class)
public class AutomaticPaymentJobTest {

    @Rule
    public final AppHost host = new AppHost();

    private Activity automatic;
    private ActivityController<? extends Activity> automaticScreen;

    @Test
    public void setsUpAnAutomaticPaymentAndTurnsItOff() throws Exception {
        openAutomaticPayments();
        Activity rule = addRule();
        amount(rule, "0.50");
        assertTrue(AppHost.tap(rule.getWindow().getDecorView(), "Save Automatic Payment"));
        assertTrue(host.visibleTexts(rule).contains("Enter an amount within the bill pay limits"));

        amount(rule, "75");
        ((Spinner) rule.findViewById(R.id.bill_pay_automatic_payment_frequency)).setSelection(4);
        ((Spinner) rule.findViewById(R.id.bill_pay_automatic_payment_until)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) rule.findViewById(R.id.bill_pay_automatic_payment_count)).setText("6");
        assertTrue(AppHost.tap(rule.getWindow().getDecorView(), "Save Automatic Payment"));
        waitFor(rule::isFinishing);
        assertEquals(List.of("75.00 MONTHLY from " + LocalDate.now().plusDays(1) + " 6 payments from Everyday Checking"),
                BillPayRoutes.paymentRules(host.server, "jdoe", "City Utilities"));

        automaticScreen.pause().resume();
        waitFor(() -> host.visibleTexts(automatic).containsAll(List.of("Automatic Payment 1", "$75.00, Monthly", "Ends: 6 payments")));
        assertTrue(AppHost.tap(automatic.getWindow().getDecorView(), "Turn Off"));
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> host.visibleTexts(automatic).contains("No automatic payments"));
        assertEquals(List.of(), BillPayRoutes.paymentRules(host.server, "jdoe", "City Utilities"));
    }

    @Test
    public void anEndDateNotAfterTheFirstPaymentIsRefused() throws Exception {
        openAutomaticPayments();
        Activity rule = addRule();
        amount(rule, "20");
        ((Spinner) rule.findViewById(R.id.bill_pay_automatic_payment_until)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rule.findViewById(R.id.bill_pay_automatic_payment_end).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.tap(rule.getWindow().getDecorView(), "Save Automatic Payment"));
        waitFor(() -> host.visibleTexts(rule).contains("(dialog) The end date must be after the first payment"));
        assertFalse(rule.isFinishing());
        assertEquals(List.of(), BillPayRoutes.paymentRules(host.server, "jdoe", "City Utilities"));
    }

    /** Bill Pay's Payees tab, the City Utilities payee and its Automatic Payments. */
    private void openAutomaticPayments() throws Exception {
        BillPayActivity billPay = (BillPayActivity) OpenBillPayJobTest.openFromNav(host, "Bill Pay");
        waitFor(() -> billPay.startUpComplete);
        assertTrue(AppHost.tap(billPay.getWindow().getDecorView(), "Payees"));
        shadowOf(Looper.getMainLooper()).idle();
        PayBillJobTest.pickInList(PayBillJobTest.fragment(billPay, BillPayPayeeFragment.class).getView(), "City Utilities");
        Activity options = host.runUntilNextScreen(5000);
        assertTrue(AppHost.tap(options.getWindow().getDecorView(), "Automatic Payments"));
        automatic = host.runUntilNextScreen(3000);
        automaticScreen = host.current;
        assertEquals(BillPayAutomaticPaymentActivity.class, automatic.getClass());
        waitFor(() -> host.visibleTexts(automatic).containsAll(List.of("City Utilities", "No automatic payments")));
    }

    private Activity addRule() throws Exception {
        assertTrue(AppHost.tap(automatic.getWindow().getDecorView(), "Add Automatic Payment"));
        Activity rule = host.runUntilNextScreen(3000);
        assertEquals(ScheduledAutomaticPaymentActivity.class, rule.getClass());
        return rule;
    }

    private static void amount(Activity rule, String text) {
        ((EditText) rule.findViewById(R.id.bill_pay_automatic_payment_amount)).setText(text);
    }

    private void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            host.nextScreenIntent(100);
        }
        assertTrue("the screen shows " + host.visibleTexts(host.current.get()), condition.getAsBoolean());
    }
}
