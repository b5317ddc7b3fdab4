package com.banking.bankinglibrary.activities;

import static com.banking.bankinglibrary.activities.AlvetecDepositJobTest.checkOnTable;
import static com.banking.bankinglibrary.activities.AlvetecDepositJobTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import bankserver.DepositRoutes;

import com.banking.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 9.8: from the Alvetec deposit screen, Jane opens her deposit history (refreshed from the RDC
 * server), opens an accepted deposit's report (downloaded and handed to a PDF viewer through the
 * app's file provider) and deletes a deposit held for review.
 */
@RunWith(RobolectricTestRunner.class)
public class AlvetecDepositHistoryJobTest {

    @Rule
    public final AppHost host = new AppHost();

    /**
     * The user pulls the list down: the widget's refresh listener runs, as it does once its pull
     * animation has ended (the host draws no animation frames).
     */
    static void pullDown(View swipe) throws Exception {
        java.lang.reflect.Field listener = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    @Test
    public void depositHistoryReportAndHeldDepositDeleted() throws Exception {
        DepositRoutes.enrol(host.server, "jdoe");
        DepositRoutes.deposited(host.server, "jdoe", "Everyday Checking", "125.00", checkOnTable(true), checkOnTable(false));
        DepositRoutes.deposited(host.server, "jdoe", "Everyday Checking", "1500.00", checkOnTable(true), checkOnTable(false));
        shadowOf(host.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Activity deposit = host.openFromMore(host.logIn("jdoe", "Passw0rd!"), "Deposit");
        host.nextScreenIntent(2000);
        assertTrue(shadowOf(deposit).clickMenuItem(1101));
        Intent next = host.nextScreenIntent(3000);
        assertEquals(com.alvetec.rdcframework.activities.DepositHistoryActivity.class.getName(), next.getComponent().getClassName());
        Activity history = host.open(next);
        host.nextScreenIntent(500);
        pullDown(AppHost.view(history, "swipeContainer"));
        java.util.List<String> texts = host.visibleTexts(history);
        for (int i = 0; i < 100 && !texts.toString().contains("1,500.00"); i++) {
            host.nextScreenIntent(100);
            texts = host.visibleTexts(history);
        }
        assertTrue(texts.toString(), texts.containsAll(java.util.List.of("Held for Review #1002", "Accepted #1001")));
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) AppHost.view(history, "listDeposits");

        // The accepted deposit's report, downloaded and handed to a PDF viewer through the app's file provider.
        row(list, "125.00").performClick();
        next = host.nextScreenIntent(5000);
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("com.banking.RDCFileProvider", next.getData().getAuthority());
        String pdf = new String(host.app.getContentResolver().openInputStream(next.getData()).readAllBytes(), java.nio.charset.StandardCharsets.ISO_8859_1);
        assertTrue(pdf, pdf.startsWith("%PDF") && pdf.contains("Mobile deposit 1001"));

        // The deposit held for review, deleted (the undo window passes).
        row(list, "1,500.00").performLongClick();
        android.widget.ListView menu = (android.widget.ListView) find(shadowOf(host.app).getLatestPopupWindow().getContentView(),
                android.widget.ListView.class);
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        for (int i = 0; i < 100 && !"Deleted".equals(DepositRoutes.status(host.server, "jdoe", "1002")); i++) {
            host.nextScreenIntent(100);
        }
        assertEquals("Deleted", DepositRoutes.status(host.server, "jdoe", "1002"));
        for (int i = 0; i < 50 && host.visibleTexts(history).contains("Held for Review #1002"); i++) {
            host.nextScreenIntent(100);
        }
        assertTrue(host.visibleTexts(history).toString(), !host.visibleTexts(history).contains("Held for Review #1002"));

        // She closes the history screen: the reports it downloaded are removed from the device.
        java.io.File report = new java.io.File(new java.io.File(host.app.getFilesDir(), "pdf"), "Deposit_1001.pdf");
        assertTrue(report.exists());
        host.current.pause().stop().destroy();
        for (int i = 0; i < 50 && report.exists(); i++) {
            host.nextScreenIntent(100);
        }
        assertTrue(!report.exists());
    }

    /** The row of the list that shows the text. */
    static View row(androidx.recyclerview.widget.RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            java.util.List<String> texts = new java.util.ArrayList<>();
            collect(list.getChildAt(i), texts);
            if (texts.toString().contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static void collect(View v, java.util.List<String> texts) {
        if (v instanceof android.widget.TextView) {
            texts.add(((android.widget.TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }


}
