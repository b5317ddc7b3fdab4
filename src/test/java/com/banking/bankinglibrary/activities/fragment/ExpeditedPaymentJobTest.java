/*
 * Runs an overnight-check bill payment for jdoe from the Pay tab. After start-up and the load of
 * payees and funding account, Rewards Card Services is picked, which makes expedited options
 * available; the date row then offers the delivery options with fees. Choosing Overnight Check
 * opens an address screen whose result is passed back by hand, after which the fee shows on the
 * date row. The payment is confirmed with the address, and both the confirmation screen and the
 * bank's payment record are checked.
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
import android.widget.TextView;

import accounts.notifications.DataContainerManager;
import bankserver.BillPayRoutes;

import com.banking.AppHost;
import com.banking.bankinglibrary.activities.BillPayActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Job 7.5: jdoe pays Rewards Card Services by overnight check to the address she enters, for the payee's fee. */
@RunWith(RobolectricTestRunner.class)
public class ExpeditedPaymentJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void paysByOvernightCheck() throws Exception {
        BillPayActivity billPay = (BillPayActivity) OpenBillPayJobTest.openFromNav(host, "Bill Pay");
        waitFor(() -> billPay.startUpComplete);
        BillPayFragment2 pay = PayBillJobTest.fragment(billPay, BillPayFragment2.class);
        // The To row is tapped only after both lists have loaded.
        waitFor(() -> pay.payeeList != null && pay.fundingAccount != null);
        pay.toRow.performClick();
        PayBillJobTest.pickInList(pay.pickerDialog.getWindow().getDecorView(), "Rewards Card Services");
        // The payee's delivery options are fetched after it is picked; the date row is opened only
        // once they are present.
        waitFor(DataContainerManager::hasExpeditedPaymentOptions);

        // The date row offers the payee's delivery options with their fees.
        pay.dateRow.performClick();
        // The sheet is measured and laid out at 480 by 800 before it is searched and tapped.
        View sheet = laidOut(pay.pickerDialog.getWindow().getDecorView());
        for (String text : List.of("Standard", "Expedited Electronic", "9.95", "Overnight Check", "14.95")) {
            assertTrue(text, AppHost.find(sheet, text) != null);
        }
        assertTrue(AppHost.tap(sheet, "Overnight Check"));
        // The address screen is started as an intent, caught here and opened by the host.
        Intent addressIntent = host.nextScreenIntent(5000);
        Activity address = host.open(addressIntent);
        String[][] fields = {{"bill_pay_check_address1", "12 Elm Street"}, {"bill_pay_check_city", "Springfield"},
                {"bill_pay_check_state", "IL"}, {"bill_pay_check_postal_code", "62701"}};
        for (String[] field : fields) {
            ((TextView) AppHost.view(address, field[0])).setText(field[1]);
        }
        assertTrue(AppHost.tap(address.getWindow().getDecorView(), "Continue"));
        // The address screen's result code and data are delivered to Bill Pay as the answer to the
        // intent that opened it.
        shadowOf(billPay).receiveResult(addressIntent, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
        // With the address accepted, the date row shows the overnight fee.
        assertEquals("14.95", pay.dateInformation.getText().toString());

        pay.amountRow.performClick();
        pay.amountEntry.setText("40.00");
        AppHost.view(billPay, "bill_pay_button").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The confirmation dialog shows the entered address on two lines.
        assertTrue(host.visibleTexts(billPay).toString(), host.visibleTexts(billPay).contains("(dialog) 12 Elm Street\nSpringfield, IL 62701"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Activity confirmation = host.runUntilNextScreen(5000);
        List<String> texts = host.visibleTexts(confirmation);
        assertTrue(texts.toString(), texts.containsAll(List.of("$40.00", "Fee: $14.95", "12 Elm Street\nSpringfield, IL 62701")));
        // The record is dated today, scheduled, with method, fee and the first address line.
        assertTrue(BillPayRoutes.payments(host.server, "jdoe").contains("Rewards Card Services 40.00 " + LocalDate.now()
                + " SCHEDULED OVERNIGHT_CHECK 14.95 to 12 Elm Street"));
    }

    private void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            host.nextScreenIntent(100);
        }
        assertTrue("the screen shows " + host.visibleTexts(host.current.get()), condition.getAsBoolean());
    }

    /**
     * Gives the view a fixed 480 by 800 size and places it at the origin, returning it for
     * chaining.
     */
    private static View laidOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return root;
    }
}
