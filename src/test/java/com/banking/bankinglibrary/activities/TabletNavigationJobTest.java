package com.banking.bankinglibrary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.banking.AppHost;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 24.4: on a tablet the screens carry the older tab grid (NavBarMenu's items through
 * TabNavigator) in place of the bottom navigation; a tab opens its screen, the website tab the
 * FI's website.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w800dp-h1280dp-port")
public class TabletNavigationJobTest {

    @Rule
    public final AppHost host = new AppHost();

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
        assertTrue(AppHost.tap(tabs, "Website"));
        Intent web = host.nextScreenIntent(2000);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://bank.invalid/", web.getDataString());
    }
}
