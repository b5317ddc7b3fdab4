/*
 * Opens Bill Pay from the navigation, lists the scheduled payments and opens the first one's
 * details. From there it edits the amount and then cancels the payment. Each step is checked
 * against the server's payment list through BillPayRoutes. waitFor polls a condition while AppHost
 * pumps work, and confirm presses the positive button of the latest dialog, so each confirmation
 * must follow the click that shows it.
 */
package com.banking.bankinglibrary.activities.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import bankserver.BillPayRoutes;
import accounts.notifications.BusinessDateHelper;

import com.banking.AppHost;
import com.banking.bankinglibrary.activities.BillPayActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

/** Job 7.6: jdoe opens her scheduled Metro Gas payment, changes its amount, then cancels it. */
@RunWith(RobolectricTestRunner.class)
public class ScheduledPaymentJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void editsAndCancelsAScheduledPayment() throws Exception {
        BillPayActivity billPay = (BillPayActivity) OpenBillPayJobTest.openFromNav(host, "Bill Pay");
        // The activity's startUpComplete flag is set only once its first load is done, and the tab
        // tap needs that.
        waitFor(() -> billPay.startUpComplete);
        assertTrue(AppHost.tap(billPay.getWindow().getDecorView(), "Scheduled"));
        waitFor(() -> host.visibleTexts(billPay).contains("$64.20"));
        ListView list = PayBillJobTest.fragment(billPay, BillPayScheduledPaymentsFragment.class).listView;
        // The row's view is built by the adapter for position 0, so the click reaches the first
        // scheduled payment without a laid-out list.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Activity details = host.runUntilNextScreen(5000);
        assertTrue(host.visibleTexts(details).toString(), host.visibleTexts(details).containsAll(List.of("Metro Gas", "$64.20", "Scheduled")));

        // Edit: the form loads the payment from the server; she changes the amount and confirms.
        AppHost.view(details, "bill_pay_details_edit").performClick();
        Intent editIntent = host.nextScreenIntent(5000);
        Activity edit = host.open(editIntent);
        EditBillPaymentFragment form = (EditBillPaymentFragment) ((FragmentActivity) edit).getSupportFragmentManager().getFragments().get(0);
        // The form loads the payment and a business date from the server. amountRow is clicked
        // only once both are ready, or the edit could act on an empty model.
        waitFor(() -> form.billPaymentViewModel != null && BusinessDateHelper.getBusinessDate(form.businessDateMillis) != null);
        form.amountRow.performClick();
        form.amountEntry.setText("70.00");
        form.updatePaymentButton.performClick();
        confirm();
        waitFor(edit::isFinishing);
        List<String> payments = BillPayRoutes.payments(host.server, "jdoe");
        // There must be exactly one payment, such as "Metro Gas 70.00 <date> SCHEDULED"; \S+
        // accepts any date token without spaces.
        assertTrue(payments.toString(), payments.size() == 1 && payments.get(0).matches("Metro Gas 70\\.00 \\S+ SCHEDULED"));
        // The details screen gets the edit's result by hand, and it then shows the new amount.
        shadowOf(details).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertTrue(host.visibleTexts(details).toString(), host.visibleTexts(details).contains("$70.00"));

        // Cancel: once she confirms, the payment is cancelled at the server and the details close.
        AppHost.view(details, "bill_pay_details_cancel").performClick();
        confirm();
        waitFor(details::isFinishing);
        // The cancel keeps the payment in the list with its status changed to CANCELLED.
        assertTrue(BillPayRoutes.payments(host.server, "jdoe").get(0).endsWith(" CANCELLED"));
    }

    private static void confirm() {
        // Lets the confirmation dialog show before its button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            host.nextScreenIntent(100);
        }
        // The message shows the texts of AppHost's current activity, so a failed wait reports what
        // was on screen.
        assertTrue("the screen shows " + host.visibleTexts(host.current.get()), condition.getAsBoolean());
    }
}
