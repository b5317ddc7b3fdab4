package com.banking.bankinglibrary.activities.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.banking.AppHost;
import com.banking.bankinglibrary.activities.BillPayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Job 7.1: jdoe opens Bill Pay from the bottom navigation; her enrolment is checked and the three tabs show. */
@RunWith(RobolectricTestRunner.class)
public class OpenBillPayJobTest {

    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        host.startServer();
    }

    @After
    public void tearDown() {
        host.stop();
    }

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
        assertTrue(item, click(home.getWindow().getDecorView(), item));
        Activity screen = host.runUntilNextScreen(5000);
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Clicks the clickable view holding the text (or, as an icon, described by it). */
    static boolean click(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())
                || v.isClickable() && text.contentEquals(String.valueOf(v.getContentDescription()))) {
            for (View at = v; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
                if (at.isClickable()) {
                    return at.performClick();
                }
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (click(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
