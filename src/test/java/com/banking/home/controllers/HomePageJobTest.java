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
import org.robolectric.shadows.ShadowToast;

import accounts.notifications.PreferencesHelper;
import android.widget.TextView;
import android.widget.Toast;

import com.banking.R;

import java.io.File;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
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
        // No "Please wait…" is left over home from the way in.
        assertEquals(List.of(), AppHost.dialogsShowing());
        assertTrue(AppHost.tap(home.getWindow().getDecorView(), "Other accounts"));
        texts = waitFor(home, "Rainy Day Savings");
        AppHost.screenshot(home, new File("target/home/home-page.png"));
        assertTrue(texts.toString(), texts.containsAll(List.of("Rainy Day Savings", "Rewards Card")));
    }

    @Test
    public void firstHomeTasksRunOnceTheAccountsAreIn() throws Exception {
        Activity home = host.logIn("jdoe", "Passw0rd!");
        waitFor(home, "Everyday Checking");
        // She is asked once whether the app may notify her, and told when she last logged in.
        assertTrue(PreferencesHelper.getBoolean("PUSH_NOTIFICATIONS_DIALOG_SHOWN"));
        Toast toast = ShadowToast.getLatestToast();
        String lastLogin = LocalDate.now().minusDays(1).format(DateTimeFormatter.ofPattern("EEE, MMM d, yyyy", Locale.US));
        // The toast draws its own view (ShadowToast.getTextOfLatestToast is null): the FI's label, then the date.
        assertEquals("Last login", ((TextView) toast.getView().findViewById(R.id.last_login_message)).getText().toString());
        assertEquals("Last login: " + lastLogin, ((TextView) toast.getView().findViewById(R.id.last_login_date)).getText().toString());
    }

    private List<String> waitFor(Activity screen, String text) throws Exception {
        for (int i = 0; i < 100 && !host.visibleTexts(screen).contains(text); i++) {
            host.nextScreenIntent(100);
        }
        return host.visibleTexts(screen);
    }
}
