package com.banking.bankinglibrary.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.banking.AppHost;
import com.banking.bankinglibrary.model.JSON.navigation.item.Item;
import com.banking.bankinglibrary.controller.IFSActivityController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 25.3: after login the navigation cache is built from the user configuration the server sent:
 * its tab bar in the server's order, without a feature the device can't open (locations, no maps app),
 * and the home screen finds its own tab in it.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationCacheJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void tabBarFollowsTheUserConfiguration() throws Exception {
        host.server.bank.configs.userNavigation.tabBar.clear();
        host.server.bank.configs.userNavigation.tabBar.addAll(List.of("billpay", "locations", "accounts", "more"));
        Activity home = host.logIn("jdoe", "Passw0rd!");
        assertNotNull(home);

        List<String> ids = new ArrayList<>();
        for (Item item : NavigationManager.INSTANCE.getNavigationItems()) {
            ids.add(item.getId());
        }
        assertEquals(List.of("billpay", "accounts", "more"), ids);
        // Home's tab is the one its bottom navigation selects, wherever the configuration puts it.
        assertEquals(1, ((IFSActivityController) home).getDefaultNavSelection());
    }
}
