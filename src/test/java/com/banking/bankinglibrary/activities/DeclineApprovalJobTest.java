/*
 * Logs in with the business build and opens the approvals screen from the bottom navigation. It
 * waits for the pending payments and declines "Supplier Globex" by swiping its row, pressing
 * Decline and confirming with Yes. Afterwards it polls the test server until a decision is
 * recorded and checks that decision is REJECTED. It then polls the list's adapter until the
 * declined payment drops out, leaving only "Payroll December". The static helpers decide, rowOf
 * and listed work on a ListView alone and do not use the host.
 */
package com.banking.bankinglibrary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import approval.ApprovalRowData;

import bankserver.BusinessRoutes;

import com.banking.AppHost;
import com.banking.BusinessBuild;
import com.banking.bankinglibrary.services.BusinessLoginJobTest;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 23.3: the business administrator swipes a pending payment aside, declines it and confirms; the
 * bank records the decline and the payment is gone from her list.
 */
@RunWith(BusinessBuild.class)
public class DeclineApprovalJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void declinedPaymentLeavesTheList() throws Exception {
        Activity home = BusinessLoginJobTest.logInAsBusiness(host);
        ((BottomNavigationView) AppHost.view(home, "bottom_nav_include")).findViewById(1).performClick();
        // The bottom navigation item with id 1 leads to the approvals activity, whose intent is
        // opened once it appears within 3 seconds.
        Activity approvals = host.open(host.nextScreenIntent(3000));
        waitFor(approvals, "Supplier Globex", true);
        // Opened from the bottom navigation: the title shows, without an up arrow.
        assertTrue(host.visibleTexts(approvals).toString(), host.visibleTexts(approvals).contains("Pending Approvals"));
        // A large payment shows its cents.
        assertTrue(host.visibleTexts(approvals).toString(), host.visibleTexts(approvals).contains("$843150.37"));
        // No dialog may show before deciding, so the final empty check proves the confirmation
        // dialog closed.
        assertEquals(List.of(), AppHost.dialogsShowing());

        ListView list = (ListView) AppHost.view(approvals, "approval_list");
        decide(list, "Supplier Globex", "Decline");

        BusinessRoutes.Company acme = BusinessRoutes.company(host.server, "acme");
        // This polls up to 100 times, about 10 seconds at 100 ms each, and stops as soon as the
        // server holds any decision.
        for (int i = 0; i < 100 && acme.decisions.isEmpty(); i++) {
            host.nextScreenIntent(100);
        }
        assertEquals(List.of("REJECTED"), List.copyOf(acme.decisions.values()));
        // The company still holds one approval, the payment that was not decided.
        assertEquals(1, acme.approvals.size());
        // The list comes again from the bank: the declined payment is gone, the other one stays.
        for (int i = 0; i < 100 && listed(list).contains("Supplier Globex"); i++) {
            host.nextScreenIntent(100);
        }
        // listed reads the adapter, not the visible rows, so it reflects the reloaded data.
        assertEquals(List.of("Payroll December"), listed(list));
        assertEquals(List.of(), AppHost.dialogsShowing());
    }

    private void waitFor(Activity screen, String text, boolean shown) throws Exception {
        // This loops until the text's presence equals shown, for at most 100 rounds. The assertion
        // after it carries all visible texts as its failure message.
        for (int i = 0; i < 100 && host.visibleTexts(screen).contains(text) != shown; i++) {
            host.nextScreenIntent(100);
        }
        assertEquals(host.visibleTexts(screen).toString(), shown, host.visibleTexts(screen).contains(text));
    }

    /** The names of the approval rows the list's adapter holds. */
    static List<String> listed(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Adapter items of any other type are skipped, so only payment names are returned.
            if (list.getAdapter().getItem(i) instanceof ApprovalRowData) {
                names.add(((ApprovalRowData) list.getAdapter().getItem(i)).getAccountName());
            }
        }
        return names;
    }

    /** Swipes the named payment's row open, touches its button (Approve or Decline) and confirms with Yes. */
    static void decide(ListView list, String name, String button) {
        View row = rowOf(list, name);
        int[] at = new int[2];
        row.getLocationOnScreen(at);
        // The touch starts at 80% of the row's width, at its vertical centre. For a row at x 0
        // with width 1000, down is at 800, the move goes to 650 and up comes at 500: a leftward
        // swipe.
        float x = at[0] + row.getWidth() * 0.8f;
        float y = at[1] + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x - 150, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x - 300, y, 0));
        // Running the main looper lets the swipe's effects settle before the row is looked up
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        // The row is fetched afresh because the list may have rebound its child views after the
        // swipe.
        row = rowOf(list, name);
        // The button gets only a down event at its own point (1,1); the decision is then delivered
        // as an item click on the row at its list position.
        AppHost.find(row, button).dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_DOWN, 1, 1, 0));
        list.performItemClick(row, list.getPositionForView(row), 0);
        assertTrue(AppHost.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes"));
    }

    /**
     * Only attached children, the rows currently laid out, are searched; a name not among them
     * throws.
     */
    static View rowOf(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.find(list.getChildAt(i), name) != null) {
                return list.getChildAt(i);
            }
        }
        throw new IllegalStateException("no row " + name);
    }
}
