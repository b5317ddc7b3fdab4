package com.banking.home.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.banking.AppHost;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/**
 * The home page (4.1): when the user configuration's accounts item is the HOME_PAGE, login ends on
 * HomePageController with the home page configuration's toolbar and the accounts widget, favourites
 * first; then the first-home tasks run (4.2).
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void homePage() {
        host.server.bank.configs.userNavigation.items.get(0).pageType = "HOME_PAGE";
    }

    @Test
    public void homePageShowsTheAccounts() throws Exception {
        Activity home = host.logIn("jdoe", "Passw0rd!");
        assertEquals(HomePageController.class, home.getClass());
        List<String> texts = waitFor(home, "Everyday Checking");
        // Her favourite first, with its balance; the other accounts under their group's row.
        assertTrue(texts.toString(), texts.containsAll(List.of("Everyday Checking", "$4,126.38", "Other accounts", "(2)")));
        assertTrue(AppHost.tap(home.getWindow().getDecorView(), "Other accounts"));
        texts = waitFor(home, "Rainy Day Savings");
        AppHost.screenshot(home, new File("target/home/home-page.png"));
        assertTrue(texts.toString(), texts.containsAll(List.of("Rainy Day Savings", "Rewards Card")));
    }

    private List<String> waitFor(Activity screen, String text) throws Exception {
        for (int i = 0; i < 100 && !host.visibleTexts(screen).contains(text); i++) {
            host.nextScreenIntent(100);
        }
        return host.visibleTexts(screen);
    }
}
