package com.banking.bankinglibrary.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.banking.AppHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 13.1: Jane opens Settings from the More menu and sees her settings list. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void settingsFromMoreMenuListsTheSettings() throws Exception {
        Activity settings = host.openFromMore(host.logIn("jdoe", "Passw0rd!"), "Settings");
        assertEquals(SettingsActivity.class, settings.getClass());
        assertEquals(List.of("Quick Access", "Biometric Login", "Notifications"), rows(settings));
    }

    /** The labels of the settings list. */
    static List<String> rows(Activity settings) {
        ListView list = (ListView) AppHost.view(settings, "settings_list");
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            labels.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return labels;
    }

    /** Taps the settings row with this label and opens the screen it starts. */
    static Activity tapRow(AppHost host, Activity settings, String label) throws Exception {
        ListView list = (ListView) AppHost.view(settings, "settings_list");
        int row = rows(settings).indexOf(label);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return host.open(host.nextScreenIntent(2000));
    }
}
