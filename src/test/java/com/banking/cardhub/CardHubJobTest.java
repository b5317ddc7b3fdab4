package com.banking.cardhub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Switch;

import bankserver.CardRoutes;

import com.banking.AppHost;
import com.banking.bankinglibrary.activities.LoginActivity;
import com.banking.cardhub.controllers.CardHubController;
import com.banking.cardhub.controllers.CardHubDetailController;
import com.ondotsystems.mcs.sdk.CardAppSDK;

import app.session.AppSession;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * Jobs 15.1-15.3: the card SDK starts with the app (the bank's card-app tokens from the Epoxy ondot
 * sessions); Maria opens Card Controls from More, the hub opens her card session and shows the
 * SDK's card screen, where she locks her card. The card server ends the card session; unlocking
 * renews it through the app. Left idle, the card session times out and she is logged out. While the
 * card server is down, the hub shows its refusal and closes.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class CardHubJobTest {

    @Rule
    public final AppHost host = AppHost.startedOnDevice();

    @Test
    public void cardControlsLockTheCardRenewTheSessionAndTimeOut() throws Exception {
        Activity home = host.logIn("mgarcia", "Cards#2024");
        assertNotNull("the card SDK started with the app", CardAppSDK.getInstance());
        // The SDK asks the app to verify her again before a sensitive card action: with no check
        // of hers made, the app must not answer that she passed it.
        boolean[] verified = {true};
        ReflectionHelpers.<CardAppSDK.CardAppStepUpAuthenticationListener>getField(CardAppSDK.getInstance(), "stepUpListener")
                .onStepUpAuthenticationRequired((authenticated, detail) -> verified[0] = authenticated);
        assertFalse("step-up passed without verifying her", verified[0]);

        // While the card server is down, the hub tells her so; OK closes it.
        CardRoutes.setCardServerOpen(host.server, false);
        Activity hub = host.openFromMore(home, "Card Controls");
        waitFor(hub, "(dialog) Card controls are not available right now");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hub.isFinishing());
        CardRoutes.setCardServerOpen(host.server, true);

        hub = host.openFromMore(home, "Card Controls");
        assertEquals(CardHubController.class, hub.getClass());
        Intent next = host.nextScreenIntent(10000);
        // She leaves the hub with back and opens it again: it opens her card session again.
        hub.onBackPressed();
        hub = host.openFromMore(home, "Card Controls");
        next = host.nextScreenIntent(10000);
        assertNotNull("the hub opened again starts her card session", next);
        assertEquals(CardHubDetailController.class.getName(), next.getComponent().getClassName());
        Activity cards = host.open(next);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.visibleTexts(cards).toString(), host.visibleTexts(cards).contains("Visa Card x4444"));

        Switch lock = (Switch) AppHost.find(cards.getWindow().getDecorView(), "Locked");
        lock.performClick();
        waitFor(cards, "Visa Card x4444 is locked");
        assertTrue(CardRoutes.isLocked(host.server, "4444"));

        CardRoutes.expireCardSessions(host.server);
        lock.performClick();
        waitFor(cards, "Visa Card x4444 is unlocked");
        assertFalse(CardRoutes.isLocked(host.server, "4444"));

        String token = AppSession.getInstance().getOauthToken();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CardAppSDK.IDLE_TIMEOUT_MILLIS));
        next = host.nextScreenIntent(3000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        host.nextScreenIntent(2000);
        assertNull(host.server.bank.session(token));
    }

    private void waitFor(Activity screen, String text) throws Exception {
        for (int i = 0; i < 100 && !host.visibleTexts(screen).contains(text); i++) {
            host.nextScreenIntent(100);
        }
        assertTrue(host.visibleTexts(screen).toString(), host.visibleTexts(screen).contains(text));
    }
}
