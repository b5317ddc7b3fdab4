package com.banking.nydig.flow.registration.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.banking.AppHost;
import com.banking.nydig.flow.trade.controller.CryptoTradeController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Jobs 12.1 to 12.3: from home, More, then Crypto. A user without a crypto account is onboarded
 * (12.2); after sign-up the crypto dashboard shows her balance (12.3) and the bitcoin price (12.1).
 */
@RunWith(RobolectricTestRunner.class)
public class CryptoOnboardingJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void signsUpAndOpensDashboard() throws Exception {
        Activity dashboard = signUp(host);
        assertEquals(CryptoTradeController.class, dashboard.getClass());
        List<String> texts = host.visibleTexts(dashboard);
        assertTrue(texts.toString(), texts.contains("0.00000000 BTC") && texts.contains("Bitcoin price"));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("\\$\\d\\d,\\d\\d\\d\\.\\d\\d")));
    }

    /** Opens crypto as a user without a crypto account, signs up and returns the dashboard. */
    public static Activity signUp(AppHost host) throws Exception {
        Activity reg = openCrypto(host);
        assertEquals(CryptoRegistrationController.class, reg.getClass());
        host.nextScreenIntent(3000);
        assertTrue(host.visibleTexts(reg).contains("Are you at least 18 years old?"));
        AppHost.view(reg, "radioOptionYesAge").performClick();
        AppHost.view(reg, "radioOptionNoBackupWithholding").performClick();
        AppHost.view(reg, "btnSignUp").performClick();
        host.nextScreenIntent(3000);
        assertTrue(host.visibleTexts(reg).contains("(dialog) You're all set"));
        dialogButton(reg, "primary_button").performClick();
        Activity dashboard = host.open(host.nextScreenIntent(3000));
        host.nextScreenIntent(5000);
        return dashboard;
    }

    /** From the launcher through login, home, its More tab and the Crypto row to the screen that opens. */
    public static Activity openCrypto(AppHost host) throws Exception {
        Activity crypto = host.openFromMore(host.logIn("jdoe", "Passw0rd!"), "Crypto");
        Intent next = host.nextScreenIntent(5000);
        return next == null ? crypto : host.open(next);
    }

    /** A button of the dialog shown over the screen. */
    public static View dialogButton(Activity screen, String idName) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.findViewById(screen.getResources().getIdentifier(idName, "id", screen.getPackageName()));
    }
}
