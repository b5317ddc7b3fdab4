/*
 * Turns on the bank's quick balance flag and the device switch before going to the login screen,
 * because the swipe is expected to open QuickBalanceActivity only once both are set. It then polls
 * until the checking account's name shows.
 */
package com.banking.bankinglibrary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.banking.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 14.1: with quick balance turned on, Jane swipes down on the login screen and sees her
 * balances without logging in.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickBalanceJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void swipeDownOnLoginShowsBalances() throws Exception {
        host.server.bank.configs.quickBalanceEnabled = true;
        QuickBalanceSettingsJobTest.turnOn(host);

        Activity login = ForgotPasswordJobTest.loginScreen(host);
        // A downward swipe at x=200, from y=100 to y=300 over 40 ms; all three events share down
        // time t.
        long t = SystemClock.uptimeMillis();
        login.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
        login.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 200, 0));
        login.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 200, 300, 0));
        Activity quickBalance = host.open(host.nextScreenIntent(2000));
        assertEquals(QuickBalanceActivity.class, quickBalance.getClass());
        // Balances load after the screen opens: up to 50 waits of 100 ms, about 5 s, before the
        // check below.
        for (int i = 0; i < 50 && !host.visibleTexts(quickBalance).contains("Everyday Checking"); i++) {
            host.nextScreenIntent(100);
        }
        assertTrue(host.visibleTexts(quickBalance).contains("Everyday Checking"));
    }
}
