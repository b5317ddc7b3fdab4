/*
 * Tests the eBill screens after enrolment, on a bank where jdoe's City Utilities eBills have been
 * set up. openUnpaidEBill opens Bill Pay, waits for the unpaid eBills banner, opens its sheet and
 * touches the City Utilities row to reach the eBill's screen; it also stores the Bill Pay screen
 * and its controller in fields for later checks. One test reads the statement and marks the bill
 * paid, the other pays it at the bank first, so filing is refused, and then stops the eBills.
 * waitFor is the shared polling step.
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

import bankserver.BillPayRoutes;

import com.banking.AppHost;
import com.banking.bankinglibrary.activities.BillPayActivity;
import com.banking.bankinglibrary.activities.BillPayManageEBillActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Job 7.9 (beyond enrolment): jdoe's City Utilities eBills are set up and its bill is due. The Pay
 * tab tells of the unpaid eBill (1085); its row opens the eBill (1076), whose statement she reads
 * (1080) and which she marks paid (1089) or whose eBills she stops (1081).
 */
@RunWith(RobolectricTestRunner.class)
public class EBillsJobTest {

    @Rule
    public final AppHost host = new AppHost();

    /**
     * Set by openUnpaidEBill; read after the eBill screen closes to check the Pay tab again.
     */
    private BillPayActivity billPay;
    /**
     * The controller of Bill Pay, so the test can pause and resume it to make the tab read the
     * eBills again.
     */
    private ActivityController<? extends Activity> billPayScreen;

    @Test
    public void readsAnEBillAndMarksItPaid() throws Exception {
        Activity manage = openUnpaidEBill();
        assertTrue(AppHost.tap(manage.getWindow().getDecorView(), "View Bill"));
        waitFor(() -> host.visibleTexts(manage).stream().anyMatch(t -> t.startsWith("City Utilities statement for account x0042")));

        assertTrue(AppHost.tap(manage.getWindow().getDecorView(), "Mark as Paid"));
        // Marking the bill paid closes the eBill screen.
        waitFor(manage::isFinishing);
        // The bank's eBill entries for the payee: the second must now end in " PAID".
        assertTrue(BillPayRoutes.eBills(host.server, "jdoe", "City Utilities").toString(),
                BillPayRoutes.eBills(host.server, "jdoe", "City Utilities").get(1).endsWith(" PAID"));
        // Back on the Pay tab, the eBills are read again: none is unpaid.
        billPayScreen.pause().resume();
        // Waits until the banner text is gone rather than asserting at once, since the reload
        // takes polling.
        waitFor(() -> !host.visibleTexts(billPay).contains("You have 1 unpaid eBill"));
    }

    @Test
    public void aBillPaidElsewhereIsNotFiledAndTheEBillsStop() throws Exception {
        Activity manage = openUnpaidEBill();
        // Changed at the bank after the eBill screen has loaded, so the screen still offers to
        // file the bill.
        BillPayRoutes.payEBillsElsewhere(host.server, "jdoe", "City Utilities");
        assertTrue(AppHost.tap(manage.getWindow().getDecorView(), "File Bill"));
        waitFor(() -> host.visibleTexts(manage).contains("(dialog) This eBill is already paid"));
        // The refusal keeps the eBill screen open.
        assertFalse(manage.isFinishing());
        // Closed so the next tap reaches the eBill screen and the next latest dialog is the stop
        // confirmation.
        ShadowDialog.getLatestDialog().dismiss();

        assertTrue(AppHost.tap(manage.getWindow().getDecorView(), "Stop eBills"));
        // Lets the confirmation dialog show before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(manage::isFinishing);
        // Stopping leaves the payee's first eBill entry as INACTIVE.
        assertEquals("INACTIVE", BillPayRoutes.eBills(host.server, "jdoe", "City Utilities").get(0));
    }

    /** Bill Pay's Pay tab, its unpaid eBills banner and the City Utilities row: the eBill's screen. */
    private Activity openUnpaidEBill() throws Exception {
        BillPayRoutes.setUpEBills(host.server, "jdoe", "City Utilities");
        billPay = (BillPayActivity) OpenBillPayJobTest.openFromNav(host, "Bill Pay");
        billPayScreen = host.current;
        // Start-up alone is not enough: the banner appears only once the unpaid eBills are read.
        waitFor(() -> billPay.startUpComplete && host.visibleTexts(billPay).contains("You have 1 unpaid eBill"));
        assertTrue(AppHost.tap(billPay.getWindow().getDecorView(), "View unpaid bills"));
        shadowOf(Looper.getMainLooper()).idle();
        List<String> sheet = host.visibleTexts(billPay);
        // The sheet's entries are reported with the "(dialog) " prefix, like other dialog texts in
        // these tests.
        assertTrue(sheet.toString(), sheet.containsAll(List.of("(dialog) Unpaid eBills", "(dialog) City Utilities", "(dialog) $96.30")));
        assertTrue(AppHost.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "City Utilities"));
        Activity manage = host.runUntilNextScreen(3000);
        assertEquals(BillPayManageEBillActivity.class, manage.getClass());
        waitFor(() -> host.visibleTexts(manage).containsAll(List.of("City Utilities", "Amount due $96.30")));
        return manage;
    }

    /**
     * Polls the condition up to 100 times with nextScreenIntent(100) between tries, then fails
     * with the texts of the current screen if it still does not hold.
     */
    private void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            host.nextScreenIntent(100);
        }
        assertTrue("the screen shows " + host.visibleTexts(host.current.get()), condition.getAsBoolean());
    }
}
