package com.banking.bankinglibrary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.banking.AppHost;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 24.4: on a tablet the screens carry the older tab grid (NavBarMenu's items through
 * TabNavigator) in place of the bottom navigation; a tab opens its screen, the website tab the
 * FI's website. Before login, the login screen carries the login grid (LoginTabProvider's tabs) in
 * place of its row of links.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w800dp-h1280dp-port")
public class TabletNavigationJobTest {

    @Rule
    public final AppHost host = new AppHost();

    /**
     * The FI has a registration page and the tablet the Maps app: the login grid offers Sign Up and
     * Locations (LoginTabProvider reads them once, on the first login screen of the process).
     */
    @Before
    public void registrationAndMaps() {
        host.server.bank.configs.registrationUrl = "https://bank.invalid/enrol";
        HomeExtrasJobTest.installMapsApp(host);
    }

    @Test
    public void tabsSwitchScreens() throws Exception {
        Activity home = host.logIn("jdoe", "Passw0rd!");
        host.nextScreenIntent(2000);
        shadowOf(Looper.getMainLooper()).idle();
        GridView tabs = (GridView) AppHost.view(home, "logingrid");
        assertEquals(List.of("Accounts", "Transfers", "Pay Bills", "Deposit", "Send Money", "Offers", "Locations",
                "Contact Us", "Website"), AccountSummaryJobTest.texts(tabs));

        assertTrue(AppHost.tap(tabs, "Transfers"));
        assertEquals(TransferActivity.class.getName(), host.nextScreenIntent(2000).getComponent().getClassName());
        // Back on the home screen, the same tab opens its screen again.
        assertTrue(AppHost.tap(tabs, "Transfers"));
        assertEquals(TransferActivity.class.getName(), host.nextScreenIntent(2000).getComponent().getClassName());
        assertTrue(AppHost.tap(tabs, "Website"));
        Intent web = host.nextScreenIntent(2000);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://bank.invalid/", web.getDataString());
    }

    @Test
    public void loginGridOpensItsScreens() throws Exception {
        host.launch();
        Activity login = host.runUntilNextScreen(15000);
        shadowOf(Looper.getMainLooper()).idle();
        View grid = AppHost.view(login, "gridviewcontainer");
        assertEquals(List.of("Locations", "Sign Up", "More"), AccountSummaryJobTest.texts(grid));

        assertTrue(AppHost.tap(grid, "Locations"));
        assertEquals(LocationActivity.class.getName(), host.nextScreenIntent(2000).getComponent().getClassName());
        assertTrue(AppHost.tap(grid, "Sign Up"));
        assertEquals(RegistrationActivity.class.getName(), host.nextScreenIntent(2000).getComponent().getClassName());
        assertTrue(AppHost.tap(grid, "More"));
        Activity more = host.open(host.nextScreenIntent(2000));
        assertEquals(MoreOptionsActivity.class, more.getClass());
        assertTrue(host.visibleTexts(more).contains("More"));
    }

    /** A phone (no isTablet) keeps the login screen's row of links: no grid is built. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port")
    public void phoneLoginKeepsTheRowOfLinks() throws Exception {
        host.launch();
        Activity login = host.runUntilNextScreen(15000);
        assertEquals(View.VISIBLE, AppHost.view(login, "sign_up_link").getVisibility());
        assertNull(login.findViewById(login.getResources().getIdentifier("gridviewcontainer", "id", login.getPackageName())));
    }
}
