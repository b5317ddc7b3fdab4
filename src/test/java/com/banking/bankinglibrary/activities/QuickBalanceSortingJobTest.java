package com.banking.bankinglibrary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import accounts.notifications.PreferencesHelper;

import com.banking.AppHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 14.3: with quick balance on, Jane opens Settings, Quick Access, Account Order; she edits the
 * list, leaves her checking account out of quick balance and is done: the bank keeps the new order,
 * and the next time she opens the order it comes back from the bank that way. With every account
 * left out, the screen says so.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickBalanceSortingJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void accountLeftOutGoesLastAndTheOrderIsKept() throws Exception {
        host.server.bank.configs.quickBalanceEnabled = true;
        Activity home = host.logIn("jdoe", "Passw0rd!");
        QuickBalanceSettingsJobTest.turnOn(host, home);

        Activity sorting = openSorting(home);
        assertEquals(List.of("Everyday Checking", "Rainy Day Savings", "Rewards Card"), rows(sorting));

        shadowOf(sorting).clickMenuItem(com.banking.bankinglibrary.R.id.qb_start_sorting);
        host.nextScreenIntent(200);
        RecyclerView list = (RecyclerView) AppHost.view(sorting, "sorting_list");
        ((CompoundButton) list.getChildAt(0).findViewById(com.banking.bankinglibrary.R.id.account_enabled_switch)).performClick();
        shadowOf(sorting).clickMenuItem(com.banking.bankinglibrary.R.id.qb_done_sorting);
        // Done shows the accounts quick balance keeps, and saves the order at the bank.
        host.nextScreenIntent(200);
        for (int i = 0; i < 50 && !AppHost.dialogsShowing().isEmpty(); i++) {
            host.nextScreenIntent(100);
        }
        assertEquals(List.of("Rainy Day Savings", "Rewards Card"), rows(sorting));
        assertEquals(List.of(), AppHost.dialogsShowing());

        Activity again = openSorting(home);
        shadowOf(again).clickMenuItem(com.banking.bankinglibrary.R.id.qb_start_sorting);
        host.nextScreenIntent(200);
        assertEquals(List.of("Rainy Day Savings", "Rewards Card", "Everyday Checking"), rows(again));

        // She leaves the other two out as well: the screen says that all are hidden.
        RecyclerView list2 = (RecyclerView) AppHost.view(again, "sorting_list");
        ((CompoundButton) list2.getChildAt(0).findViewById(com.banking.bankinglibrary.R.id.account_enabled_switch)).performClick();
        ((CompoundButton) list2.getChildAt(1).findViewById(com.banking.bankinglibrary.R.id.account_enabled_switch)).performClick();
        shadowOf(again).clickMenuItem(com.banking.bankinglibrary.R.id.qb_done_sorting);
        host.nextScreenIntent(1000);
        assertTrue(host.visibleTexts(again).toString(), host.visibleTexts(again).contains("All accounts are hidden from Quick Balance."));
    }

    /** More, Settings, Quick Access, Account Order: the order screen once its list is loaded. */
    private Activity openSorting(Activity home) throws Exception {
        Activity settings = host.openFromMore(home, "Settings");
        Activity quickAccess = SettingsJobTest.tapRow(host, settings, "Quick Access");
        AppHost.view(quickAccess, "qb_sort_option").performClick();
        Activity sorting = host.open(host.nextScreenIntent(2000));
        assertEquals(QuickBalanceSortingActivity.class, sorting.getClass());
        for (int i = 0; i < 50 && rows(sorting).isEmpty(); i++) {
            host.nextScreenIntent(100);
        }
        assertNotNull(PreferencesHelper.getString("qb_oauth_token"));
        return sorting;
    }

    /** The account names the order list shows, top to bottom. */
    static List<String> rows(Activity sorting) {
        RecyclerView list = (RecyclerView) AppHost.view(sorting, "sorting_list");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(com.banking.bankinglibrary.R.id.account_name_text)).getText().toString());
        }
        return names;
    }
}
