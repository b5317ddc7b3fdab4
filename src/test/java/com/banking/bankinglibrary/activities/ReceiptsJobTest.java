package com.banking.bankinglibrary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import bankserver.Configs;
import bankserver.ReceiptsRoutes;

import com.banking.AppHost;
import com.getsensibill.core.SensibillSDK;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 21.1: Jane opens Receipts from More. The app gets her receipts integration user and a token
 * from the bank, starts the receipts SDK with them and shows its screen; a receipt she scans there is
 * logged to the bank.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiptsJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void receiptScannedIsLoggedToTheBank() throws Exception {
        Configs.Navigation nav = host.server.bank.configs.userNavigation;
        nav.items.add(0, new Configs.NavItem("receipts", "Receipts", "STANDARD", "Receipts"));
        nav.items.stream().filter(i -> i.id.equals("more")).forEach(more -> more.itemIds.add(0, "receipts"));
        Activity receipts = host.openFromMore(host.logIn("jdoe", "Passw0rd!"), "Receipts");
        assertEquals(ReceiptsActivity.class, receipts.getClass());
        for (int i = 0; i < 100 && !host.visibleTexts(receipts).contains("Scan receipt"); i++) {
            host.nextScreenIntent(100);
        }
        assertTrue(host.visibleTexts(receipts).toString(), host.visibleTexts(receipts).containsAll(List.of("Scan receipt", "No receipts")));
        assertEquals(List.of(), AppHost.dialogsShowing());
        ReceiptsRoutes.IntegrationUser user = ReceiptsRoutes.user(host.server, "jdoe");
        // The SDK runs on the token the bank issued last.
        assertEquals(2, user.tokens.size());

        assertTrue(AppHost.tap(receipts.getWindow().getDecorView(), "Scan receipt"));
        String receipt = SensibillSDK.receipts().get(0);
        assertTrue(host.visibleTexts(receipts).contains("Receipt " + receipt.substring(0, 8)));
        for (int i = 0; i < 100 && user.receipts.isEmpty(); i++) {
            host.nextScreenIntent(100);
        }
        assertEquals(List.of(receipt), user.receipts);
    }
}
