package com.banking.nydig.flow.registration.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;

import com.banking.AppHost;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.banking.nydig.flow.trade.controller.CryptoTradeController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 12.1 to 12.3: from home, More, then Crypto. A user without a crypto account is onboarded
 * (12.2); after sign-up the crypto dashboard shows her balance (12.3) and the bitcoin price (12.1).
 */
@RunWith(RobolectricTestRunner.class)
public class CryptoOnboardingJobTest {

    private final AppHost host = new AppHost();

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void signsUpAndOpensDashboard() throws Exception {
        host.startServer();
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
        IFSActivityController home = (IFSActivityController) host.logIn("jdoe", "Passw0rd!");
        for (int i = 0; i < home.bottomNav.getMenu().size(); i++) {
            MenuItem item = home.bottomNav.getMenu().getItem(i);
            if ("More".contentEquals(item.getTitle())) {
                home.bottomNav.setSelectedItemId(item.getItemId());
            }
        }
        Activity more = host.open(host.nextScreenIntent(3000));
        List<View> found = new ArrayList<>();
        more.getWindow().getDecorView().findViewsWithText((ArrayList<View>) found, "Crypto", View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        Activity crypto = host.open(host.nextScreenIntent(3000));
        Intent next = host.nextScreenIntent(5000);
        return next == null ? crypto : host.open(next);
    }

    /** A button of the dialog shown over the screen. */
    public static View dialogButton(Activity screen, String idName) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.findViewById(screen.getResources().getIdentifier(idName, "id", screen.getPackageName()));
    }
}
