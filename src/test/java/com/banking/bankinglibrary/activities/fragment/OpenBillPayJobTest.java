package com.banking.bankinglibrary.activities.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.banking.AppHost;
import com.banking.bankinglibrary.activities.BillPayActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Job 7.1: jdoe opens Bill Pay from the bottom navigation; her enrolment is checked and the three tabs show. */
@RunWith(RobolectricTestRunner.class)
public class OpenBillPayJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void opensBillPayWithItsThreeTabs() throws Exception {
        BillPayActivity billPay = (BillPayActivity) openFromNav(host, "Bill Pay");
        for (int i = 0; i < 100 && !billPay.startUpComplete; i++) {
            host.nextScreenIntent(100);
        }
        assertFalse(billPay.startUpFailed);
        List<String> texts = host.visibleTexts(billPay);
        assertEquals(List.of("Pay", "Scheduled", "Payees"), texts.subList(texts.indexOf("Pay"), texts.indexOf("Pay") + 3));
        // The Pay tab offers her payees and pays from her checking account.
        assertEquals(true, texts.containsAll(List.of("Everyday Checking", "City Utilities  *0042", "Metro Gas  *0192")));
    }

    /** Logs jdoe in and touches the bottom navigation's item on her home screen. */
    static Activity openFromNav(AppHost host, String item) throws Exception {
        Activity home = host.logIn("jdoe", "Passw0rd!");
        host.nextScreenIntent(1000);
        assertTrue(item, AppHost.tap(home.getWindow().getDecorView(), item));
        Activity screen = host.runUntilNextScreen(5000);
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }
}
