package com.banking.bankinglibrary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import badges.BadgeCounter;
import bankserver.Configs;
import bankserver.PulsateRoutes;

import com.banking.AppHost;
import com.banking.bankinglibrary.navigation.NavigationManager;
import com.banking.bankinglibrary.controller.IFSActivityController;
import com.pulsatehq.external.pulsate.factory.PulsateFeedActivity;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 11.4: the FI's marketing messages (Pulsate). At login the app starts her marketing session;
 * on home the newest unread in-app message shows as a card, the Offers item of her navigation
 * carries the unread count as its badge and opens the feed with her messages; a message read
 * there is read at Pulsate's server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarketingFeedJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void inAppCardOnHomeThenTheFeedFromOffers() throws Exception {
        PulsateRoutes.Message mortgage = PulsateRoutes.send(host.server, "jdoe", "Lower mortgage rates",
                "Fixed rates from 5.9% this month.", false);
        PulsateRoutes.send(host.server, "jdoe", "Travel card offer", "Double points abroad until March.", true);
        host.server.bank.configs.userNavigation.items.add(new Configs.NavItem("offers", "MarketingFeed", "STANDARD", "Offers"));
        host.server.bank.configs.userNavigation.items.stream().filter(i -> i.id.equals("more"))
                .forEach(more -> more.itemIds.add("offers"));

        // Her phone has no fingerprint sensor (else the offer to log in with it comes first on home).
        ShadowBiometricManager phone = Shadow.extract(host.app.getSystemService(BiometricManager.class));
        phone.setCanAuthenticate(false);
        Activity home = host.logIn("jdoe", "Passw0rd!");
        host.nextScreenIntent(2000);
        assertTrue(host.visibleTexts(home).toString(), host.visibleTexts(home).containsAll(
                List.of("(dialog) Travel card offer", "(dialog) Double points abroad until March.")));
        AppHost.screenshot(home, new File("target/feed/in-app.png"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        NavigationManager.INSTANCE.navigateToItem((IFSActivityController) home, NavigationManager.INSTANCE.getItemById("more"));
        Activity more = host.open(host.nextScreenIntent(3000));
        host.nextScreenIntent(500);
        RecyclerView items = (RecyclerView) AppHost.view(more, "landing_page_recycler_view");
        // Her navigation's badge counts the messages unread at login.
        assertTrue(AccountSummaryJobTest.rows(items).toString(), AccountSummaryJobTest.rows(items).contains(List.of("Offers", "2")));
        assertTrue(AppHost.tap(more.getWindow().getDecorView(), "Offers"));
        Intent next = host.nextScreenIntent(3000);
        assertEquals(PulsateFeedActivity.class.getName(), next.getComponent().getClassName());
        Activity feed = host.open(next);
        // The card she closed is read.
        assertEquals(List.of("Your messages", "Travel card offer", "New: Lower mortgage rates"), host.visibleTexts(feed));
        AppHost.tap(feed.getWindow().getDecorView(), "New: Lower mortgage rates");
        shadowOf(Looper.getMainLooper()).idle();
        AppHost.screenshot(feed, new File("target/feed/feed.png"));
        assertTrue(host.visibleTexts(feed).contains("Fixed rates from 5.9% this month."));
        for (int i = 0; i < 20 && !mortgage.read; i++) {
            host.nextScreenIntent(100);
        }
        assertTrue(mortgage.read);
        assertEquals(0, BadgeCounter.getInstance().getCount());
    }
}
