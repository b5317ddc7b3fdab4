package com.banking.bankinglibrary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import app.navigation.LinkJobTest;

import com.banking.AppHost;
import com.banking.PlayServicesDevice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Jobs 19.1 and 19.2 on a phone with Play services and a maps app: Locations on the login screen
 * opens the locator, whose map (the maps SDK stand-in) shows the branches and ATMs near her position
 * as markers, and those her search finds; tapping one opens its details.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesDevice.class)
public class LocationsJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void nearbyLocationsOnTheMapAndADetail() throws Exception {
        LinkJobTest.installMaps(host);
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(37.7749);
        here.setLongitude(-122.4194);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(here);
        Activity login = host.launch();
        while (!login.getClass().getSimpleName().equals("LoginActivity")) {
            login = host.open(host.nextScreenIntent(15000));
        }
        AppHost.view(login, "locations_link").performClick();
        Activity locator = host.open(host.nextScreenIntent(5000));
        assertEquals(LocationActivity.class, locator.getClass());
        for (int i = 0; i < 100 && !host.visibleTexts(locator).contains("Branch"); i++) {
            Intent next = host.nextScreenIntent(100);
            if (next != null) {
                assertEquals(LocationActivity.class.getName(), next.getComponent().getClassName());
                assertEquals(locator, host.open(next));
            }
        }
        assertTrue(host.visibleTexts(locator).toString(), host.visibleTexts(locator).contains("ATM"));

        // She searches for Oakland: the map shows the Oakland branch alone.
        EditText search = (EditText) AppHost.view(locator, "map_action_location_search");
        search.setText("Oakland");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        for (int i = 0; i < 100 && host.visibleTexts(locator).contains("ATM"); i++) {
            Intent next = host.nextScreenIntent(100);
            if (next != null) {
                assertEquals(locator, host.open(next));
            }
        }
        assertFalse(host.visibleTexts(locator).toString(), host.visibleTexts(locator).contains("ATM"));
        assertTrue(host.visibleTexts(locator).toString(), host.visibleTexts(locator).contains("Branch"));

        // 19.2: the branch's marker opens its details; directions go to the maps app.
        assertTrue(AppHost.tap(locator.getWindow().getDecorView(), "Branch"));
        Intent detailIntent = host.nextScreenIntent(2000);
        assertEquals(LocationDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        Activity detail = host.open(detailIntent);
        host.nextScreenIntent(300);
        assertTrue(host.visibleTexts(detail).toString(), host.visibleTexts(detail).contains("Oakland Branch"));
        AppHost.view(detail, "get_directions_button").performClick();
        Intent directions = host.nextScreenIntent(1000);
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        assertTrue(directions.getDataString(), directions.getDataString().endsWith("&daddr=37.799,-122.276"));
    }

    @Test
    public void noDevicePositionIsTold() throws Exception {
        LinkJobTest.installMaps(host);
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity login = host.launch();
        while (!login.getClass().getSimpleName().equals("LoginActivity")) {
            login = host.open(host.nextScreenIntent(15000));
        }
        AppHost.view(login, "locations_link").performClick();
        Activity locator = host.open(host.nextScreenIntent(5000));
        String told = locator.getString(com.banking.bankinglibrary.R.string.AlertMessage_Locator_LocationNotAvailable);
        for (int i = 0; i < 100 && !host.visibleTexts(locator).contains("(dialog) " + told); i++) {
            Intent next = host.nextScreenIntent(100);
            if (next != null) {
                assertEquals(locator, host.open(next));
            }
        }
        assertTrue(host.visibleTexts(locator).toString(), host.visibleTexts(locator).contains("(dialog) " + told));
        assertFalse(host.visibleTexts(locator).contains("Branch"));
    }
}
