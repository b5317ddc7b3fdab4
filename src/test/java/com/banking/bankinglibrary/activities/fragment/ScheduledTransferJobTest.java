package com.banking.bankinglibrary.activities.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import androidx.recyclerview.widget.RecyclerView;

import com.banking.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Job 6.5: jdoe (with TalkBack on, so a long click stands in for the swipe) lists her scheduled
 * transfers on the Transfers tab's Scheduled page and cancels her monthly savings plan.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduledTransferJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void listsAndCancelsScheduledTransfer() throws Exception {
        host.server.bank.configs.epoxyCbs = true;
        Activity home = host.logIn("jdoe", "Passw0rd!");
        shadowOf((AccessibilityManager) host.app.getSystemService(Context.ACCESSIBILITY_SERVICE)).setEnabled(true);
        assertTrue(AppHost.tap(home.getWindow().getDecorView(), "Transfers"));
        Activity transfers = host.runUntilNextScreen(5000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppHost.tap(transfers.getWindow().getDecorView(), "Scheduled"));
        View root = transfers.getWindow().getDecorView();
        for (int i = 0; i < 100 && AppHost.find(laidOut(root), "Savings plan") == null; i++) {
            host.nextScreenIntent(100);
        }
        assertTrue(host.visibleTexts(transfers).containsAll(List.of("From: Everyday Checking", "To: Rainy Day Savings",
                "Savings plan")));
        View row = AppHost.find(root, "Savings plan");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppHost.tap(laidOut(root), "Remove"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.visibleTexts(transfers).containsAll(List.of("(dialog) Cancel this scheduled transfer?", "(dialog) Yes")));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 100 && AppHost.find(laidOut(root), "Savings plan") != null; i++) {
            host.nextScreenIntent(100);
        }
        assertTrue(AppHost.find(root, "Savings plan") == null);
        assertTrue(host.server.bank.user("jdoe").scheduledTransfers.isEmpty());
    }

    private static View laidOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return root;
    }
}
