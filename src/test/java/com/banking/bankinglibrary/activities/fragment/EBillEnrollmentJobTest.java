/*
 * Drives jdoe through eBill enrolment on the Robolectric app host: Bill Pay is opened and its
 * start-up awaited, the City Utilities payee is picked on the Payees tab, and "Set up eBills"
 * opens the enrolment screen. The form's fields are collected once they appear, filled with a ZIP
 * code that is refused and then, after the screen is rebuilt, with one that is accepted. The
 * enrolment's result is passed back to the options screen by hand, which must then show the eBills
 * as delivered.
 */
package com.banking.bankinglibrary.activities.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.banking.AppHost;
import com.banking.bankinglibrary.activities.BillPayActivity;
import com.banking.bankinglibrary.activities.BillPayEBillEnrollmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 7.9 (enrolment): jdoe opens her City Utilities payee and sets up its eBills: the biller's
 * questions come from the bank (1077); a ZIP code that does not match the biller's records is
 * refused, the right one enrols her and the payee's eBills are delivered.
 */
@RunWith(RobolectricTestRunner.class)
public class EBillEnrollmentJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void enrolsAPayeeInEBills() throws Exception {
        // Each wait here polls up to 100 times, calling nextScreenIntent(100) between checks, and
        // goes on even if the condition never turns true.
        BillPayActivity billPay = (BillPayActivity) OpenBillPayJobTest.openFromNav(host, "Bill Pay");
        for (int i = 0; i < 100 && !billPay.startUpComplete; i++) {
            host.nextScreenIntent(100);
        }
        assertTrue(AppHost.tap(billPay.getWindow().getDecorView(), "Payees"));
        shadowOf(Looper.getMainLooper()).idle();
        PayBillJobTest.pickInList(PayBillJobTest.fragment(billPay, BillPayPayeeFragment.class).getView(), "City Utilities");
        Activity options = host.runUntilNextScreen(5000);
        // Kept before the enrolment screen replaces it as host.current, so the options screen can
        // be paused and resumed at the end.
        ActivityController<? extends Activity> optionsScreen = host.current;
        assertTrue(AppHost.tap(options.getWindow().getDecorView(), "Set up eBills"));
        Intent enrolIntent = host.nextScreenIntent(3000);
        Activity enrol = host.open(enrolIntent);
        assertEquals(BillPayEBillEnrollmentActivity.class, enrol.getClass());
        List<EditText> fields = new ArrayList<>();
        // The fields arrive only after the bank answers with the biller's questions, so the screen
        // is searched again on each poll until one EditText is found.
        for (int i = 0; i < 100 && fields.isEmpty(); i++) {
            host.nextScreenIntent(100);
            collect(enrol.getWindow().getDecorView(), fields);
        }
        assertTrue(host.visibleTexts(enrol).toString(), host.visibleTexts(enrol).containsAll(List.of(
                "City Utilities", "Your account number at City Utilities", "Billing ZIP code", "Submit")));

        // collect walks the view tree in order, so the first field is the account number and the
        // second the billing ZIP code.
        fields.get(0).setText("UT-7781-0042");
        // A ZIP code the biller does not know: the submission must be refused.
        fields.get(1).setText("10001");
        assertTrue(AppHost.tap(enrol.getWindow().getDecorView(), "Submit"));
        String refused = "(dialog) The account number or ZIP code does not match City Utilities's records";
        for (int i = 0; i < 100 && !host.visibleTexts(enrol).contains(refused); i++) {
            host.nextScreenIntent(100);
        }
        assertTrue(host.visibleTexts(enrol).toString(), host.visibleTexts(enrol).contains(refused));
        // A refusal leaves the form open for another try.
        assertFalse(enrol.isFinishing());
        // Turned while the refusal shows: the screen is built again, the refusal closes instead of
        // showing empty, and she fills the form again.
        enrol = host.current.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // No dialog may survive the rebuild.
        assertEquals(List.of(), AppHost.dialogsShowing());
        // The old EditTexts belong to the destroyed screen, so the list is emptied and filled from
        // the rebuilt one.
        fields.clear();
        for (int i = 0; i < 100 && fields.isEmpty(); i++) {
            host.nextScreenIntent(100);
            collect(enrol.getWindow().getDecorView(), fields);
        }

        fields.get(0).setText("UT-7781-0042");
        // The ZIP code on the biller's record: this submission enrols her.
        fields.get(1).setText("60614");
        assertTrue(AppHost.tap(enrol.getWindow().getDecorView(), "Submit"));
        for (int i = 0; i < 100 && !enrol.isFinishing(); i++) {
            host.nextScreenIntent(100);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(enrol).getResultCode());
        // The result is handed to the options screen as the answer to the intent that opened the
        // enrolment.
        shadowOf(options).receiveResult(enrolIntent, Activity.RESULT_OK, null);
        // Resuming the options screen is what must bring the new eBill state onto it.
        optionsScreen.pause().resume();
        assertTrue(host.visibleTexts(options).contains("eBills are delivered"));
    }

    /**
     * Adds every EditText under the view, the view itself first, then each child subtree in child
     * order.
     */
    private static void collect(View view, List<EditText> fields) {
        if (view instanceof EditText) {
            fields.add((EditText) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), fields);
        }
    }
}
