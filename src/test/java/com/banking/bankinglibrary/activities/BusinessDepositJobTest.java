/*
 * Checks that on the business build Deposit from More is scoped by tax id: the device is given a
 * camera, the screen lists the company's tax ids, and tapping one fills the account choice with
 * that tax id's accounts only. After the tap the test polls until Research Checking shows, then
 * asserts that Operating and Payroll are absent.
 */
package com.banking.bankinglibrary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.banking.AppHost;
import com.banking.BusinessBuild;
import com.banking.bankinglibrary.services.BusinessLoginJobTest;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Job 9.5 (business build): Acme Corp's administrator opens Deposit from More, chooses the tax id
 * the check is for, and the deposit screen offers that tax id's accounts only.
 */
@RunWith(BusinessBuild.class)
public class BusinessDepositJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void depositGoesToTheChosenTaxIdsAccounts() throws Exception {
        shadowOf(host.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Activity deposit = host.openFromMore(BusinessLoginJobTest.logInAsBusiness(host), "Deposit");
        assertEquals(RDCCheckDepositActivity.class, deposit.getClass());
        // Half a second for the screen to show its tax ids before the first check.
        host.nextScreenIntent(500);
        assertTrue(host.visibleTexts(deposit).toString(), host.visibleTexts(deposit).contains("Acme Labs LLC (TIN x7730)"));

        assertTrue(AppHost.tap(deposit.getWindow().getDecorView(), "Acme Labs LLC (TIN x7730)"));
        List<String> texts = host.visibleTexts(deposit);
        // The account list fills after the tap, so the texts are re-read each round, up to 100
        // rounds of 100 ms.
        for (int i = 0; i < 100 && !texts.contains("Research Checking"); i++) {
            host.nextScreenIntent(100);
            texts = host.visibleTexts(deposit);
        }
        assertTrue(texts.toString(), texts.contains("Deposit to") && texts.contains("Research Checking"));
        assertFalse(texts.toString(), texts.contains("Operating") || texts.contains("Payroll"));
    }
}
