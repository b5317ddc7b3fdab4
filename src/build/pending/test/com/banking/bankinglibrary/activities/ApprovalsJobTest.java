package com.banking.bankinglibrary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.banking.AppHost;
import com.banking.bankinglibrary.services.BusinessLoginJobTest;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Job 23.1: the business administrator opens Approvals from home and sees the payments waiting for her. */
@RunWith(RobolectricTestRunner.class)
public class ApprovalsJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void approvalsTabListsPendingPayments() throws Exception {
        Activity home = BusinessLoginJobTest.logInAsBusiness(host);
        BottomNavigationView nav = (BottomNavigationView) AppHost.view(home, "bottom_nav_include");
        assertEquals("Approvals", nav.getMenu().getItem(1).getTitle().toString());
        nav.findViewById(1).performClick();
        Activity approvals = host.open(host.nextScreenIntent(3000));
        assertEquals(ApprovalsActivity.class, approvals.getClass());
        List<String> texts = host.visibleTexts(approvals);
        for (int i = 0; i < 100 && !texts.contains("Supplier Globex"); i++) {
            host.nextScreenIntent(100);
            texts = host.visibleTexts(approvals);
        }
        assertTrue(texts.toString(), texts.contains("Payroll December") && texts.contains("Supplier Globex"));
    }
}
