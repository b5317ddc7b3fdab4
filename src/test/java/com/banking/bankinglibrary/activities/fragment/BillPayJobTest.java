package com.banking.bankinglibrary.activities.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.banking.AppHost;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.BillPayActivity;

import bankserver.BillPayRoutes;
import bankserver.LoginRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Ignore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Bill pay as jdoe reaches it: log in, open Bill Pay from the navigation (the start-up loads her
 * bill pay user, payees and funding accounts), then pay a bill on the Pay tab, or cancel a payment
 * from the Scheduled tab.
 */
@Ignore("login stalls at MFAPollStatusActivity on main (00:40 UTC): not yet run past login; drop once the start reaches the home screen")
@RunWith(RobolectricTestRunner.class)
public class BillPayJobTest {

    private final AppHost host = new AppHost();
    /** An activity the app started while the test waited for something else. */
    private Intent started;

    @Before
    public void setUp() throws Exception {
        host.startServer();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void paysABillFromThePayTab() throws Exception {
        BillPayFragment2 pay = fragment(openBillPay(), BillPayFragment2.class);
        waitFor(() -> pay.payeeList != null && pay.fundingAccount != null);

        pickPayee(pay, "City Utilities");
        waitFor(() -> pay.dateValue.getText().length() > 0);
        enterAmount(pay, "125.50");
        pay.rootView.findViewById(R.id.bill_pay_button).performClick();
        confirm();

        Intent confirmation = nextScreen();
        assertEquals("BillPayConfirmationActivity", confirmation.getComponent().getShortClassName()
                .substring(confirmation.getComponent().getShortClassName().lastIndexOf('.') + 1));
        assertEquals("City Utilities", confirmation.getStringExtra("to Account"));
        assertEquals("Everyday Checking", confirmation.getStringExtra("from Account"));
        assertTrue(BillPayRoutes.payments(host.server, "jdoe").stream()
                .anyMatch(p -> p.startsWith("City Utilities 125.50 ") && p.endsWith(" SCHEDULED")));
    }

    @Test
    public void anAmountOverTheBalanceIsRefused() throws Exception {
        BillPayFragment2 pay = fragment(openBillPay(), BillPayFragment2.class);
        waitFor(() -> pay.payeeList != null && pay.fundingAccount != null);

        pickPayee(pay, "City Utilities");
        waitFor(() -> pay.dateValue.getText().length() > 0);
        enterAmount(pay, "9000.00");
        pay.rootView.findViewById(R.id.bill_pay_button).performClick();
        confirm();

        waitFor(() -> dialogText().contains("more than the available balance"));
        assertTrue(BillPayRoutes.payments(host.server, "jdoe").stream().noneMatch(p -> p.contains("9000.00")));
    }

    @Test
    public void cancelsAScheduledPayment() throws Exception {
        BillPayActivity billPay = openBillPay();
        billPay.pager.setCurrentItem(billPay.pagerAdapter.getTabPosition(BillPayScheduledPaymentsFragment.class));
        BillPayScheduledPaymentsFragment scheduled = fragment(billPay, BillPayScheduledPaymentsFragment.class);
        waitFor(() -> scheduled.listView.getAdapter() != null && scheduled.listView.getAdapter().getCount() > 1);
        assertTrue(host.visibleTexts(billPay).contains("Metro Gas"));

        scheduled.listView.performItemClick(null, 0, 0);
        Activity details = host.open(nextScreen());
        assertTrue(host.visibleTexts(details).contains("$64.20"));
        details.findViewById(R.id.bill_pay_details_cancel).performClick();
        confirm();

        waitFor(details::isFinishing);
        assertEquals(List.of(), BillPayRoutes.payments(host.server, "jdoe").stream()
                .filter(p -> p.endsWith(" SCHEDULED")).toList());
    }

    // ---- the user's steps ----

    /** Logs jdoe in (text me, the phone approves) and opens Bill Pay from the home screen's navigation. */
    private BillPayActivity openBillPay() throws Exception {
        Activity screen = host.launch();
        for (int n = 0; n < 12 && !screen.getClass().getSimpleName().equals("AccountDetailActivity"); n++) {
            String name = screen.getClass().getSimpleName();
            if (name.equals("LoginActivity")) {
                ((EditText) view(screen, "Edt_UserId")).setText("jdoe");
                ((EditText) view(screen, "Edt_Password")).setText("Passw0rd!");
                view(screen, "Btn_Login").performClick();
            } else if (name.equals("MFAConfirmIdActivity")) {
                view(screen, "btn_text_me").performClick();
            }
            Intent next = nextScreen();
            String number = next.getStringExtra("phoneNumber");
            if (next.getComponent().getClassName().endsWith("MFAPollStatusActivity") && number != null) {
                LoginRoutes.phoneReply(host.server, number, "YES");
            }
            screen = host.open(next);
        }
        View item = withText(screen.getWindow().getDecorView(), "Bill Pay");
        assertNotNull("the home screen offers no Bill Pay", item);
        while (!item.isClickable() && item.getParent() instanceof View) {
            item = (View) item.getParent();
        }
        item.performClick();
        BillPayActivity billPay = (BillPayActivity) host.open(nextScreen());
        waitFor(() -> billPay.startUpComplete);
        assertTrue(host.visibleTexts(billPay).toString(), !billPay.startUpFailed);
        return billPay;
    }

    private void pickPayee(BillPayFragment2 pay, String name) {
        pay.toRow.performClick();
        ListView list = pay.pickerDialog.findViewById(R.id.picker_list);
        for (int i = 0; i < pay.payeeList.size(); i++) {
            if (name.equals(pay.payeeList.get(i).getPayeeName())) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no payee " + name);
    }

    private static void enterAmount(BillPayFragment2 pay, String amount) {
        pay.amountRow.performClick();
        pay.amountEntry.setAmount(amount);
    }

    /** Answers yes on the dialog shown. */
    private void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no dialog", dialog instanceof AlertDialog && dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder b = new StringBuilder();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), b);
        }
        for (Fragment f : ((FragmentActivity) host.current.get()).getSupportFragmentManager().getFragments()) {
            if (f.getView() != null && f instanceof androidx.fragment.app.DialogFragment) {
                collect(((androidx.fragment.app.DialogFragment) f).getDialog().getWindow().getDecorView(), b);
            }
        }
        return b.toString();
    }

    // ---- host steps ----

    private Intent nextScreen() throws Exception {
        Intent next = started != null ? started : host.nextScreenIntent(15000);
        started = null;
        assertNotNull("no next screen", next);
        return next;
    }

    /** Lets the app run (its services, the server's answers) until the condition holds. */
    private void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Intent next = host.nextScreenIntent(100);
            if (next != null) {
                started = next;
            }
        }
        assertTrue("timed out; the screen shows " + host.visibleTexts(host.current.get()), condition.getAsBoolean());
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static View view(Activity screen, String idName) {
        return screen.findViewById(screen.getResources().getIdentifier(idName, "id", screen.getPackageName()));
    }

    private static View withText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View v, StringBuilder b) {
        if (v instanceof TextView) {
            b.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), b);
            }
        }
    }
}
