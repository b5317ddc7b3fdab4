package com.banking.bankinglibrary.activities;

import static com.banking.bankinglibrary.activities.AccountSummaryJobTest.rows;
import static com.banking.bankinglibrary.activities.AccountSummaryJobTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.banking.AppHost;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import android.os.Looper;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 24.2/24.3 and 4.12: the More tab is a menu group of the user's navigation; its landing page
 * lists the group's items, and Messages opens the messages inbox; before login, the FI's More page.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreMenuJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void moreLandingPageOpensMessages() throws Exception {
        Activity home = host.logIn("jdoe", "Passw0rd!");
        host.nextScreenIntent(2000);
        ((BottomNavigationView) AppHost.view(home, "bottom_nav_include")).findViewById(3).performClick();
        Activity more = host.open(host.nextScreenIntent(2000));
        assertEquals(LandingPageActivity.class, more.getClass());
        host.nextScreenIntent(1000);
        RecyclerView items = (RecyclerView) AppHost.view(more, "landing_page_recycler_view");
        assertTrue(host.visibleTexts(more).contains("More"));
        // Rewards carries the count of her card's offers (RewardsRoutes) as its badge.
        assertEquals(List.of(List.of("Deposit"), List.of("Messages"), List.of("Crypto"), List.of("Pay People"),
                List.of("Settings"), List.of("Rewards", "2"), List.of("Statements")), rows(items));

        tapRow(items, "Messages");
        Intent next = host.nextScreenIntent(2000);
        assertEquals(MessagesActivity.class.getName(), next.getComponent().getClassName());
        Activity messages = host.open(next);
        host.nextScreenIntent(3000);
        // The bank's messages load with cross-sell, which the FI has off: the inbox is empty.
        assertTrue(host.visibleTexts(messages).toString(),
                host.visibleTexts(messages).containsAll(List.of("Messages", "You have no messages.")));
    }

    /** 24.2 before login: the login screen's More link opens the FI's More page (the guest navigation's), a row its screen. */
    @Test
    public void loginScreenMoreOpensTheGuestMenu() throws Exception {
        host.launch();
        Activity login = host.runUntilNextScreen(15000);
        AppHost.view(login, "more_link").performClick();
        Activity more = host.open(host.nextScreenIntent(2000));
        assertEquals(MoreOptionsActivity.class, more.getClass());
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView items = (RecyclerView) AppHost.view(more, "more_recycler_view");
        // Locations is listed too, but the app hides it where Google Maps is missing (as here).
        assertEquals(List.of(List.of(), List.of("Website")), rows(items));
        tapRow(items, "Website");
        Intent site = host.nextScreenIntent(2000);
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(host.server.bank.configs.website, site.getDataString());
    }
}
