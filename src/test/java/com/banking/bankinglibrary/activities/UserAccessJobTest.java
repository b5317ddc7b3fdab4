/*
 * Logs in as a business administrator, opens User Access from More and switches off one member's
 * access. It then checks both the bank's record for that member and the member's list row. Each
 * wait loop polls a condition up to a fixed count, passing 100 to nextScreenIntent each round, so
 * a slow response does not fail the test early.
 */
package com.banking.bankinglibrary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import bankserver.BusinessRoutes;

import com.banking.AppHost;
import com.banking.BusinessBuild;
import com.banking.bankinglibrary.services.BusinessLoginJobTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Job 23.5: the business administrator opens User Access from More and turns a user's access off;
 * the bank puts the user on hold and the row shows it.
 */
@RunWith(BusinessBuild.class)
public class UserAccessJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void turningAccessOffPutsTheUserOnHold() throws Exception {
        Activity home = BusinessLoginJobTest.logInAsBusiness(host);
        Activity users = host.openFromMore(home, "User Access");
        assertEquals(UserAccessActivity.class, users.getClass());
        // Allows up to 100 rounds for the list to show the member's name.
        for (int i = 0; i < 100 && !host.visibleTexts(users).contains("Casey Clerk"); i++) {
            host.nextScreenIntent(100);
        }
        ListView list = (ListView) AppHost.view(users, "user_list");
        View row = null;
        // Looks only at rows the ListView has built, so a member whose row was never laid out is
        // not found. The last matching row wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.find(list.getChildAt(i), "Casey Clerk") != null) {
                row = list.getChildAt(i);
            }
        }
        assertTrue(host.visibleTexts(users).toString(), row != null);
        // The switch is looked up inside the found row, so the click acts on that member only.
        row.findViewById(users.getResources().getIdentifier("user_access_switch", "id", users.getPackageName())).performClick();

        // The server's record for acmeclerk in company acme; held turns true once the bank has
        // processed the change.
        BusinessRoutes.Member casey = BusinessRoutes.company(host.server, "acme").members.get("acmeclerk");
        for (int i = 0; i < 100 && !casey.held; i++) {
            host.nextScreenIntent(100);
        }
        assertTrue(casey.held);
        // The bank's hold and the row's label are separate waits, since the list can update after
        // the server does.
        for (int i = 0; i < 50 && !host.visibleTexts(users).contains("On Hold"); i++) {
            host.nextScreenIntent(100);
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.find(list.getChildAt(i), "Casey Clerk") != null) {
                assertTrue(host.visibleTexts(users).toString(), AppHost.find(list.getChildAt(i), "On Hold") != null);
                return;
            }
        }
        // Reached only when no built row names the member after the change.
        throw new AssertionError("no row for Casey Clerk");
    }
}
