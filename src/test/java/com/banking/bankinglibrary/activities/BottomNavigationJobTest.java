package com.banking.bankinglibrary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Menu;

import com.banking.AppHost;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 24.1: home shows the bottom navigation of the user's configuration (its tab bar), and each
 * tab opens its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BottomNavigationJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void tabsOpenTheirScreens() throws Exception {
        Activity home = host.logIn("jdoe", "Passw0rd!");
        host.nextScreenIntent(2000);
        BottomNavigationView nav = (BottomNavigationView) AppHost.view(home, "bottom_nav_include");
        Menu tabs = nav.getMenu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.size(); i++) {
            titles.add(tabs.getItem(i).getTitle().toString());
            // Without an icon url from the configuration, each tab shows the app's icon of its feature.
            assertTrue(titles.toString(), tabs.getItem(i).getIcon().getIntrinsicWidth() > 0);
        }
        assertEquals(List.of("Accounts", "Transfers", "Bill Pay", "More"), titles);
        assertEquals(0, nav.getSelectedItemId());

        String[] screens = {null, TransferActivity.class.getName(), BillPayActivity.class.getName(),
                LandingPageActivity.class.getName()};
        for (int tab = 3; tab > 0; tab--) {
            nav.findViewById(tab).performClick();
            assertEquals(screens[tab], host.nextScreenIntent(2000).getComponent().getClassName());
        }
    }
}
