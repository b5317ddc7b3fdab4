package com.banking.bankinglibrary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import bankserver.Bank;
import bankserver.DepositRoutes;

import com.alvetec.rdcframework.activities.RegistrationActivity;
import com.banking.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 9: Jane opens Deposit from the More menu. The deposit screen shows her checking account and
 * that she is not registered, and asks her to register: she reads the agreement the RDC server
 * sends and accepts it, and the server has her registered from then on.
 */
@RunWith(RobolectricTestRunner.class)
public class DepositJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void depositFromMoreMenuRegistersForMobileDeposit() throws Exception {
        shadowOf(host.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Activity deposit = host.openFromMore(host.logIn("jdoe", "Passw0rd!"), "Deposit");
        assertEquals(RDCCheckDepositActivity.class, deposit.getClass());

        Intent next = host.nextScreenIntent(5000);
        assertTrue(host.visibleTexts(deposit).containsAll(
                java.util.List.of("Deposit to", "Everyday Checking", "You are not registered for mobile deposit.")));
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
        Activity registration = host.open(next);
        WebView page = (WebView) AppHost.view(registration, "webView");
        for (int i = 0; i < 50 && shadowOf(page).getLastLoadDataWithBaseURL() == null; i++) {
            host.nextScreenIntent(100);
        }
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Deposit agreement"));
        assertFalse(DepositRoutes.registered(host.server, "jdoe"));

        // The RDC server refuses her first acceptance (it finds none of her accounts for a moment):
        // she is told, and the accept button stays for her to send it again.
        java.util.List<Bank.Account> accounts = host.server.bank.user("jdoe").accounts;
        java.util.List<Bank.Account> kept = new java.util.ArrayList<>(accounts);
        accounts.clear();
        AppHost.view(registration, "rdc_accept_agreement").performClick();
        String refused = "Error Sending Registration: Failed";
        for (int i = 0; i < 50 && !refused.equals(ShadowToast.getTextOfLatestToast()); i++) {
            host.nextScreenIntent(100);
        }
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.view(registration, "rdc_accept_agreement").isShown());
        accounts.addAll(kept);

        AppHost.view(registration, "rdc_accept_agreement").performClick();
        for (int i = 0; i < 50 && !registration.isFinishing(); i++) {
            host.nextScreenIntent(100);
        }
        assertTrue(registration.isFinishing());
        assertTrue(DepositRoutes.registered(host.server, "jdoe"));
    }
}
