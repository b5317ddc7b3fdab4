package com.banking.bankinglibrary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import accounts.notifications.QrSessionState;

import bankserver.Configs;

import com.banking.AppHost;
import com.banking.PlayServicesDevice;
import com.banking.bankinglibrary.model.datacontainer.common.Account;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 22.1: Jane's bank runs card-less ATM withdrawals (its user configuration holds the service's
 * token); she opens Mobile Cash from More, her checking account is chosen, she enters an amount,
 * and the withdrawal is ready at the ATM; beginning it there hands on to the QR code scan.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesDevice.class)
public class CardlessAtmJobTest {

    @Rule
    public final AppHost host = new AppHost();

    private Activity home;

    @Test
    public void setsUpAWithdrawalReadyAtTheAtm() throws Exception {
        Activity atm = openCardlessAtm();
        assertEquals(MCWActivity.class, atm.getClass());
        enterAmount(atm, "60");
        assertTrue(AppHost.view(atm, "mobile_cash_continue").isEnabled());
        AppHost.view(atm, "mobile_cash_continue").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.visibleTexts(atm).toString(), host.visibleTexts(atm).contains("Your $60.00 is ready at the ATM"));
        AppHost.view(atm, "mobile_cash_begin").performClick();
        Intent next = host.nextScreenIntent(1000);
        assertEquals(MCWQRSetupActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(atm.isFinishing());
        QrSessionState staged = new QrSessionState();
        assertEquals(60f, staged.getStagedAmount(), 0f);
    }

    /** Saved for later, the withdrawal waits on the phone: Mobile Cash offers it again and goes on to the ATM with it. */
    @Test
    public void savesTheWithdrawalForLater() throws Exception {
        Activity atm = openCardlessAtm();
        enterAmount(atm, "100");
        AppHost.view(atm, "mobile_cash_continue").performClick();
        AppHost.view(atm, "mobile_cash_save").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.visibleTexts(atm).toString(),
                host.visibleTexts(atm).contains("(dialog) Your withdrawal was saved. You can finish it at an ATM later."));
        answerDialog("OK");
        assertTrue(atm.isFinishing());

        Activity again = host.openFromMore(home, "Mobile Cash");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.visibleTexts(again).toString(), host.visibleTexts(again).contains("(dialog) Staged withdrawal: $100.00"));
        answerDialog("Continue");
        assertEquals(MCWQRSetupActivity.class.getName(), host.nextScreenIntent(1000).getComponent().getClassName());
    }

    /**
     * The amount rules: at most the FI's maximum ($300 here) and in twenties, and no more than the chosen account's balance
     * at the bank; another of her accounts can be picked instead.
     */
    @Test
    public void refusesAnAmountOverTheLimitOrTheBalance() throws Exception {
        host.server.bank.user("jdoe").accounts.get(0).balance = new BigDecimal("40.00");
        host.server.bank.configs.mobileCashMaximum = 300;
        Activity atm = openCardlessAtm();
        enterAmount(atm, "320");
        assertTrue(host.visibleTexts(atm).toString(), host.visibleTexts(atm).contains("(dialog) Enter an amount between $20 and $300."));
        assertFalse(AppHost.view(atm, "mobile_cash_continue").isEnabled());
        answerDialog("OK");
        enterAmount(atm, "60");
        assertTrue(host.visibleTexts(atm).toString(),
                host.visibleTexts(atm).contains("(dialog) The amount is more than this account's available balance."));
        assertFalse(AppHost.view(atm, "mobile_cash_continue").isEnabled());
        answerDialog("OK");

        AppHost.view(atm, "mobile_cash_account").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ShadowDialog.getLatestDialog().findViewById(AppHost.view(atm, "mobile_cash_account").getResources()
                .getIdentifier("list", "id", atm.getPackageName()));
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            offered.add(((Account) list.getAdapter().getItem(i)).getDescription());
        }
        int savings = offered.indexOf("Rainy Day Savings");
        list.performItemClick(list.getAdapter().getView(savings, null, list), savings, savings);
        shadowOf(Looper.getMainLooper()).idle();
        enterAmount(atm, "60");
        assertTrue(host.visibleTexts(atm).toString(), host.visibleTexts(atm).contains("Rainy Day Savings x4321"));
        assertTrue(AppHost.view(atm, "mobile_cash_continue").isEnabled());
    }

    /** The ATM's code is scanned with the camera: refused at the system's prompt, the screen explains and closes. */
    @Test
    public void closesWhenTheCameraIsRefused() throws Exception {
        Activity atm = openCardlessAtm(false);
        Intent prompt = shadowOf(host.app).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", prompt.getAction());
        shadowOf(host.app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        shadowOf(atm).receiveResult(prompt, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.visibleTexts(atm).toString(), host.visibleTexts(atm)
                .contains("(dialog) Camera access is needed to scan the ATM's QR code. Allow it in the app settings."));
        answerDialog("Back");
        assertTrue(atm.isFinishing());
    }

    private void answerDialog(String button) {
        assertTrue(AppHost.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void enterAmount(Activity atm, String amount) {
        EditText field = (EditText) AppHost.view(atm, "mobile_cash_amount");
        field.setText(amount);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Activity openCardlessAtm() throws Exception {
        return openCardlessAtm(true);
    }

    /** Jane's bank offers card-less ATM withdrawals; she logs in and opens Mobile Cash from More. */
    private Activity openCardlessAtm(boolean cameraAllowed) throws Exception {
        home = logInWithCardlessAtm(host, cameraAllowed);
        Activity atm = host.openFromMore(home, "Mobile Cash");
        shadowOf(Looper.getMainLooper()).idle();
        return atm;
    }

    /** Jane's bank offers card-less ATM withdrawals (Mobile Cash on More); she logs in: her home screen. */
    static Activity logInWithCardlessAtm(AppHost host, boolean cameraAllowed) throws Exception {
        Configs configs = host.server.bank.configs;
        configs.mobileCash = true;
        configs.mcwApplicationToken = "mcw-app-token";
        configs.userNavigation.items.add(new Configs.NavItem("mobilecash", "MobileCash", "STANDARD", "Mobile Cash"));
        configs.userNavigation.items.stream().filter(i -> i.id.equals("more")).forEach(more -> more.itemIds.add(0, "mobilecash"));
        shadowOf(host.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        if (cameraAllowed) {
            shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA);
        }
        return host.logIn("jdoe", "Passw0rd!");
    }
}
