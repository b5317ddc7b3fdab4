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
import android.view.View;
import android.widget.EditText;

import com.banking.AppHost;

import app.session.AppSession;
import bankserver.LoginRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The ends of a session after login: the user logs out from the home screen's toolbar (3.15), or
 * leaves the app idle until the session times out (3.18). Both go back to the login screen, and
 * the bank's server closes the session.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionEndJobTest {

    private final AppHost host = new AppHost();

    @Before
    public void start() throws Exception {
        host.startServer();
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void logoutFromTheHomeScreenEndsTheSession() throws Exception {
        Activity home = login();
        String token = AppSession.getInstance().getOauthToken();
        assertNotNull(host.server.bank.session(token));

        view(home, "logout_icon").performClick();

        Activity login = host.runUntilNextScreen(10000);
        assertEquals("LoginActivity", login.getClass().getSimpleName());
        assertNull(host.server.bank.session(token));
        assertFalse(AppSession.getInstance().isLoggedIn());
    }

    @Test
    public void idleSessionTimesOutToTheLoginScreen() throws Exception {
        Activity home = login();
        String token = AppSession.getInstance().getOauthToken();

        // Four minutes without a touch keep the session; the fifth ends it.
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

    /** From the app's start to the home screen, as jdoe: password, a text to her phone, which approves. */
    private Activity login() throws Exception {
        Activity screen = host.launch();
        for (int n = 0; n < 10; n++) {
            String name = screen.getClass().getSimpleName();
            if (name.equals("AccountDetailActivity")) {
                return screen;
            } else if (name.equals("LoginActivity")) {
                ((EditText) view(screen, "Edt_UserId")).setText("jdoe");
                ((EditText) view(screen, "Edt_Password")).setText("Passw0rd!");
                view(screen, "Btn_Login").performClick();
            } else if (name.equals("MFAConfirmIdActivity")) {
                view(screen, "btn_text_me").performClick();
            }
            Intent next = host.nextScreenIntent(15000);
            assertNotNull("stuck on " + name, next);
            String number = next.getStringExtra("phoneNumber");
            if (next.getComponent().getClassName().endsWith("MFAPollStatusActivity") && number != null) {
                LoginRoutes.phoneReply(host.server, number, "YES");
            }
            screen = host.open(next);
        }
        throw new AssertionError("no home screen");
    }

    private static View view(Activity screen, String idName) {
        View v = screen.findViewById(screen.getResources().getIdentifier(idName, "id", screen.getPackageName()));
        if (v == null) {
            throw new IllegalStateException(screen.getClass().getSimpleName() + " shows no " + idName);
        }
        return v;
    }
}
