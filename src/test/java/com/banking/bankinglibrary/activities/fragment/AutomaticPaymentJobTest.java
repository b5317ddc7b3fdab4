/*
 * Walks the bill-pay automatic-payment screens under Robolectric against AppHost's bank server.
 * openAutomaticPayments reaches the payee's automatic-payments list and stores that activity and
 * its controller in fields; addRule opens a new rule screen. editPart opens one part's screen from
 * a rule row. done closes that screen and hands its result intent to the rule with receiveResult,
 * so the rule updates as if the part had returned. The tests compare the rule text the screens
 * show with the rules BillPayRoutes reports for the payee.
 */
package com.banking.bankinglibrary.activities.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
 * $75.00 monthly for 6 payments (1086; the amount and the end each on their own screen), sees it
 * listed and turns it off (1087). An amount under the FI's minimum is not taken; an end date that
 * is not after the first payment is refused by the bank.
 */
@RunWith(RobolectricTestRunner.class)
public class AutomaticPaymentJobTest {

    @Rule
    public final AppHost host = new AppHost();

    /**
     * Set by openAutomaticPayments. The controller is kept so that the list screen can later be
     * paused and resumed.
     */
    private Activity automatic;
    private ActivityController<? extends Activity> automaticScreen;

    @Test
    public void setsUpAnAutomaticPaymentAndTurnsItOff() throws Exception {
        openAutomaticPayments();
        Activity rule = addRule();
        // Saving before any amount is set must show the limits message, so an empty amount is not
        // accepted.
        assertTrue(AppHost.tap(rule.getWindow().getDecorView(), "Save Automatic Payment"));
        assertTrue(host.visibleTexts(rule).contains("Enter an amount within the bill pay limits"));

        // Opens the amount screen; host.current then holds that screen.
        Intent amountIntent = editPart(rule, "Payment amount: ");
        Activity amount = host.current.get();
        ((EditText) amount.findViewById(R.id.bill_pay_automatic_payment_part_amount)).setText("0.50");
        assertTrue(AppHost.tap(amount.getWindow().getDecorView(), "Done"));
        // 0.50 is under the FI's minimum, so Done answers with the same limits message.
        assertTrue(host.visibleTexts(amount).contains("Enter an amount within the bill pay limits"));
        ((EditText) amount.findViewById(R.id.bill_pay_automatic_payment_part_amount)).setText("75");
        // 75 is accepted and done delivers it back to the rule.
        done(rule, amountIntent);
        ((Spinner) rule.findViewById(R.id.bill_pay_automatic_payment_frequency)).setSelection(4);
        // The spinner's fifth option was chosen just before this; the check below expects it to
        // read Monthly. This opens the end screen.
        Intent endIntent = editPart(rule, "Ends: Until I cancel");
        // A radio button's click has no listener of its own: it checks the option.
        AppHost.tap(host.current.get().getWindow().getDecorView(), "Number of payments");
        ((EditText) host.current.get().findViewById(R.id.bill_pay_automatic_payment_part_count)).setText("6");
        // Returns a count of 6 payments as the rule's end.
        done(rule, endIntent);
        // The entered 75 shows as $75.00, beside the frequency label and the count.
        assertTrue(host.visibleTexts(rule).toString(), host.visibleTexts(rule).containsAll(List.of("Payment amount: $75.00", "Monthly", "Ends: 6 payments")));
        assertTrue(AppHost.tap(rule.getWindow().getDecorView(), "Save Automatic Payment"));
        // The rule screen finishes only once the save goes through.
        waitFor(rule::isFinishing);
        // The first payment is tomorrow. No account is picked in the test, so Everyday Checking
        // comes from the screen's own choice.
        assertEquals(List.of("75.00 MONTHLY from " + LocalDate.now().plusDays(1) + " 6 payments from Everyday Checking"),
                BillPayRoutes.paymentRules(host.server, "jdoe", "City Utilities"));

        // The list is paused and resumed through its controller before the new rule is expected on
        // it.
        automaticScreen.pause().resume();
        waitFor(() -> host.visibleTexts(automatic).containsAll(List.of("Automatic Payment 1", "$75.00, Monthly", "Ends: 6 payments")));
        assertTrue(AppHost.tap(automatic.getWindow().getDecorView(), "Turn Off"));
        // Idles the main looper so the confirm dialog exists before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the positive button confirms, the list must show its empty text and the server
        // must hold no rule.
        waitFor(() -> host.visibleTexts(automatic).contains("No automatic payments"));
        assertEquals(List.of(), BillPayRoutes.paymentRules(host.server, "jdoe", "City Utilities"));
    }

    @Test
    public void anEndDateNotAfterTheFirstPaymentIsRefused() throws Exception {
        openAutomaticPayments();
        Activity rule = addRule();
        Intent amountIntent = editPart(rule, "Payment amount: ");
        ((EditText) host.current.get().findViewById(R.id.bill_pay_automatic_payment_part_amount)).setText("20");
        done(rule, amountIntent);
        // The end date starts on the first payment's day.
        Intent endIntent = editPart(rule, "Ends: Until I cancel");
        // Choosing End date without changing it leaves the date on the first payment's day, which
        // the bank must refuse.
        AppHost.tap(host.current.get().getWindow().getDecorView(), "End date");
        done(rule, endIntent);
        assertTrue(AppHost.tap(rule.getWindow().getDecorView(), "Save Automatic Payment"));
        // The refusal arrives as a dialog. The rule screen stays open and the server stores
        // nothing.
        waitFor(() -> host.visibleTexts(rule).contains("(dialog) The end date must be after the first payment"));
        assertFalse(rule.isFinishing());
        assertEquals(List.of(), BillPayRoutes.paymentRules(host.server, "jdoe", "City Utilities"));
    }

    /** Touches the rule's row that starts with the text: the screen of that part opens. */
    private Intent editPart(Activity rule, String row) throws Exception {
        // Takes the first visible text that starts with the prefix; orElseThrow fails the test
        // when no row matches.
        String text = host.visibleTexts(rule).stream().filter(t -> t.startsWith(row)).findFirst().orElseThrow();
        assertTrue(AppHost.tap(rule.getWindow().getDecorView(), text));
        // The started intent is returned so that done can deliver the result against it.
        Intent part = host.nextScreenIntent(3000);
        host.open(part);
        return part;
    }

    /** Done on the part's screen: it closes and hands the part back to the rule. */
    private void done(Activity rule, Intent part) throws Exception {
        Activity screen = host.current.get();
        assertTrue(AppHost.tap(screen.getWindow().getDecorView(), "Done"));
        assertTrue(screen.isFinishing());
        // Delivers the part screen's result intent to the rule as a RESULT_OK answer to the part's
        // intent.
        shadowOf(rule).receiveResult(part, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        // Lets the rule handle the result before the caller reads its texts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Bill Pay's Payees tab, the City Utilities payee and its Automatic Payments. */
    private void openAutomaticPayments() throws Exception {
        BillPayActivity billPay = (BillPayActivity) OpenBillPayJobTest.openFromNav(host, "Bill Pay");
        // Waits for BillPayActivity's startUpComplete before tapping a tab.
        waitFor(() -> billPay.startUpComplete);
        assertTrue(AppHost.tap(billPay.getWindow().getDecorView(), "Payees"));
        shadowOf(Looper.getMainLooper()).idle();
        PayBillJobTest.pickInList(PayBillJobTest.fragment(billPay, BillPayPayeeFragment.class).getView(), "City Utilities");
        Activity options = host.runUntilNextScreen(5000);
        assertTrue(AppHost.tap(options.getWindow().getDecorView(), "Automatic Payments"));
        automatic = host.runUntilNextScreen(3000);
        // host.current is the controller of the screen just opened. It is kept for the later pause
        // and resume.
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

    /**
     * Polls up to 100 rounds, passing 100 to nextScreenIntent each time. It then asserts the
     * condition, listing the current screen's texts if the condition is still false.
     */
    private void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            host.nextScreenIntent(100);
        }
        assertTrue("the screen shows " + host.visibleTexts(host.current.get()), condition.getAsBoolean());
    }
}
