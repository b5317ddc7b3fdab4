package com.banking.bankinglibrary.activities.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.banking.AppHost;

import app.session.AppSession;

import credentials.keys.CredentialKeysKt;

import security.AppContextHolder;
import security.AppStateCleaner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The ends of a session after login: the user logs out from the home screen's toolbar (3.15), or
 * leaves the app idle until the session times out (3.18). Both go back to the login screen, and
 * the bank's server closes the session.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionEndJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void logoutFromTheHomeScreenEndsTheSession() throws Exception {
        Activity home = login();
        String token = AppSession.getInstance().getOauthToken();
        assertNotNull(host.server.bank.session(token));

        AppHost.view(home, "logout_icon").performClick();

        Activity login = host.runUntilNextScreen(10000);
        assertEquals("LoginActivity", login.getClass().getSimpleName());
        assertNull(host.server.bank.session(token));
        assertFalse(AppSession.getInstance().isLoggedIn());

        // On the same phone (one process) another user logs in on that screen and reaches her accounts.
        Activity second = host.logIn(login, "dlopez", "Loans#2024");
        assertEquals("AccountDetailActivity", second.getClass().getSimpleName());
        for (int i = 0; i < 150 && !host.visibleTexts(second).contains("Checking x6802"); i++) {
            host.nextScreenIntent(100);
        }
        assertTrue(host.visibleTexts(second).toString(), host.visibleTexts(second).contains("Checking x6802"));
        // Her requests are signed with the consumer key the bank gave this login (stored before her id was known).
        assertFalse(AppStateCleaner.getCryptoProvider(AppContextHolder.getUserId()).read(CredentialKeysKt.getKeyName()).isEmpty());
    }

    @Test
    public void idleSessionTimesOutToTheLoginScreen() throws Exception {
        Activity home = login();
        String token = AppSession.getInstance().getOauthToken();

        // On a device the last login screen pauses before the home screen resumes; AppHost pauses it
        // after, which takes the idle watch from the home screen, so the home screen comes back to front.
        host.current.pause().resume();
        // She touches the screen; four minutes without a touch keep the session, the fifth ends it.
        home.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        home.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        assertNull(shadowOf(host.app).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Intent next = host.nextScreenIntent(3000);
        assertNotNull(next);
        assertTrue(next.getBooleanExtra("timeout", false));
        Activity login = host.open(next);
        assertEquals("LoginActivity", login.getClass().getSimpleName());
        host.nextScreenIntent(3000);
        assertNull(host.server.bank.session(token));
        assertTrue(host.visibleTexts(login).toString(), host.visibleTexts(login).stream().anyMatch(t -> t.startsWith("(dialog)")));
    }

    @Test
    public void idleOnTheTransfersTabTimesOut() throws Exception {
        login();
        String token = AppSession.getInstance().getOauthToken();
        // She taps the Transfers tab; on a device home pauses before the Transfers screen resumes.
        ActivityController<? extends Activity> home = host.current;
        View tab = AppHost.find(home.get().getWindow().getDecorView(), "Transfers");
        int[] at = new int[2];
        tab.getLocationInWindow(at);
        home.get().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 1, at[1] + 1, 0));
        home.get().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0] + 1, at[1] + 1, 0));
        Intent transfers = host.nextScreenIntent(5000);
        home.pause();
        assertEquals("TransferActivity", host.open(transfers).getClass().getSimpleName());
        // Five minutes there without a touch end the session.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        Intent next = host.nextScreenIntent(3000);
        assertNotNull(next);
        assertTrue(next.getBooleanExtra("timeout", false));
        assertEquals("LoginActivity", host.open(next).getClass().getSimpleName());
        host.nextScreenIntent(3000);
        assertNull(host.server.bank.session(token));
    }

    /** From the app's start to the home screen, as jdoe, once her accounts are listed. */
    private Activity login() throws Exception {
        Activity home = host.logIn("jdoe", "Passw0rd!");
        assertEquals("AccountDetailActivity", home.getClass().getSimpleName());
        for (int i = 0; i < 150 && !host.visibleTexts(home).contains("Everyday Checking x3456"); i++) {
            host.nextScreenIntent(100);
        }
        // The first home asks once for notifications; she dismisses the system's prompt.
        host.nextScreenIntent(100);
        return home;
    }
}
