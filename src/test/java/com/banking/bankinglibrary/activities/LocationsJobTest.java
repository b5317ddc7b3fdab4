package com.banking.bankinglibrary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Collections;

import app.navigation.LinkJobTest;

import com.banking.AppHost;
import com.banking.PlayServicesDevice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs 19.1 and 19.2 on a phone with Play services and a maps app: Locations on the login screen
 * opens the locator, whose map (the maps SDK stand-in) shows the branches and ATMs near her position
 * as markers (or as rows in the list mode), and those her search finds; tapping one opens its details.
 * A search that finds nothing, and an empty search, are told in a dialog.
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
        // The search shows once, in the screen's own row: "Current Location" is its hint and the toolbar's action.
        assertEquals(host.visibleTexts(locator).toString(), 2, Collections.frequency(host.visibleTexts(locator), "Current Location"));

        // The list mode shows a row for each location near her, in place of the map.
        AppHost.view(locator, "map_action_list_location").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.visibleTexts(locator).toString(), host.visibleTexts(locator).contains("Mission ATM"));
        AppHost.view(locator, "map_action_map_location").performClick();

        // A search that finds nothing, then an empty search: each dialog tells its own text.
        EditText search = (EditText) AppHost.view(locator, "map_action_location_search");
        search.setText("Nowhere");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(locator.getString(com.banking.bankinglibrary.R.string.AlertMessage_Locator_NoResultsFound), toldAndClosed(locator));
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(locator.getString(com.banking.bankinglibrary.R.string.AlertMessage_Shouldbealphanumeric), toldAndClosed(locator));

        // She searches for Oakland: the map shows the Oakland branch alone.
        search.setText("Oakland");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        for (int i = 0; i < 100 && !host.visibleTexts(locator).contains("Branch"); i++) {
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

    /** The text of the alert the locator shows (waiting for it), after which she taps OK. */
    private String toldAndClosed(Activity locator) throws Exception {
        for (int i = 0; i < 100 && told(ShadowDialog.getLatestDialog()).isEmpty(); i++) {
            Intent next = host.nextScreenIntent(100);
            if (next != null) {
                assertEquals(locator, host.open(next));
            }
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String told = told(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return told;
    }

    /** The message of a showing alert (not the progress dialog), else "". */
    private static String told(Dialog dialog) {
        TextView message = dialog instanceof AlertDialog && dialog.isShowing() ? dialog.findViewById(android.R.id.message) : null;
        return message != null ? message.getText().toString() : "";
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
