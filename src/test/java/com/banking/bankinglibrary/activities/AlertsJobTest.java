package com.banking.bankinglibrary.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import bankserver.AlertRoutes;

import com.banking.AppHost;
import com.banking.PlayServicesDevice;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * Jobs 10.1, 10.2 and 10.5: Jane's account alerts in Settings, Notifications; 10.4: the app asks
 * her for the notification permission after login.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertsJobTest {

    @Rule
    public final AppHost host = new AppHost();

    /**
     * 10.5: on a phone without Google Play services the alerts screen closes with their error
     * (1001), and Settings offers to get them.
     */
    @Test
    public void withoutPlayServicesSettingsOffersThem() throws Exception {
        Activity settings = host.openFromMore(host.logIn("jdoe", "Passw0rd!"), "Settings");
        Activity alerts = SettingsJobTest.tapRow(host, settings, "Notifications");
        assertEquals(PushNotificationActivity.class, alerts.getClass());
        host.nextScreenIntent(300);
        assertTrue(alerts.isFinishing());
        assertEquals(1001, shadowOf(alerts).getResultCode());

        shadowOf(settings).receiveResult(alerts.getIntent(), shadowOf(alerts).getResultCode(), shadowOf(alerts).getResultIntent());
        host.nextScreenIntent(300);
        List<String> texts = host.visibleTexts(settings);
        assertTrue(texts.toString(), texts.contains("(dialog) Banking won't run without Google Play services, which are not supported by your device."));
    }

    /**
     * 10.1, 10.2: Jane turns on the low balance alert of her checking account; the bank subscribes
     * her at its default amount, shown on the row. She taps the amount, enters 250 and is done: the
     * bank keeps 250.00. An amount of 0 the bank refuses, and the row shows 250 again.
     */
    @Test
    @Config(shadows = PlayServicesDevice.class)
    public void lowBalanceAlertSubscribedAndItsAmountChanged() throws Exception {
        Activity alerts = openAlerts();
        View row = row(alerts, "Low Balance");
        row.findViewById(com.banking.bankinglibrary.R.id.channel_switch).performClick();
        for (int i = 0; i < 60 && AlertRoutes.subscriptions(host.server, "jdoe").isEmpty(); i++) {
            host.nextScreenIntent(100);
        }
        List<AlertRoutes.Subscription> kept = AlertRoutes.subscriptions(host.server, "jdoe");
        assertEquals(1, kept.size());
        assertEquals("LOW_BALANCE", kept.get(0).eventType);
        assertEquals("Everyday Checking", kept.get(0).account.nickname);
        assertEquals("100.00", kept.get(0).amount);
        assertEquals("100.00", condition(alerts));

        setCondition(alerts, "250");
        for (int i = 0; i < 60 && !"250.00".equals(kept.get(0).amount); i++) {
            host.nextScreenIntent(100);
        }
        assertEquals("250.00", kept.get(0).amount);
        assertEquals("250", condition(alerts));

        setCondition(alerts, "0");
        host.nextScreenIntent(3000);
        assertEquals("250.00", kept.get(0).amount);
        assertEquals("250.00", condition(alerts));
    }

    /**
     * 10.4: after her login the app says why it sends notifications; she allows them, the system
     * asks her, she grants it, and her accounts open.
     */
    @Test
    public void notificationPermissionAskedAfterLogin() throws Exception {
        Activity screen = host.launch();
        String[] asked = null;
        while (true) {
            if (screen instanceof PostLoginConditionsActivity
                    && "Stay informed".contentEquals(((TextView) AppHost.view(screen, "post_login_prompt_title")).getText())) {
                assertTrue(AppHost.tap(screen.getWindow().getDecorView(), "Allow notifications"));
                ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
                asked = request.requestedPermissions;
                shadowOf(host.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
                screen.onRequestPermissionsResult(request.requestCode, asked, new int[] {PackageManager.PERMISSION_GRANTED});
            } else if (!host.act(screen, "jdoe", "Passw0rd!")) {
                break;
            }
            Intent next = host.nextScreenIntent(15000);
            host.answerPhone(next);
            screen = host.open(next);
        }
        assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS}, asked);
        assertEquals(AccountDetailActivity.class, screen.getClass());
    }

    /** More, Settings, Notifications: the alerts screen once its list is loaded. */
    private Activity openAlerts() throws Exception {
        Activity settings = host.openFromMore(host.logIn("jdoe", "Passw0rd!"), "Settings");
        Activity alerts = SettingsJobTest.tapRow(host, settings, "Notifications");
        for (int i = 0; i < 50 && !host.visibleTexts(alerts).contains("Low Balance"); i++) {
            host.nextScreenIntent(100);
        }
        return alerts;
    }

    /** The first row of the alerts list for the event (the first account's). */
    private static View row(Activity alerts, String event) {
        ListView list = (ListView) AppHost.view(alerts, "notifications_settings_list");
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView type = list.getChildAt(i).findViewById(com.banking.bankinglibrary.R.id.event_type_text);
            if (type != null && event.contentEquals(type.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + event);
    }

    /** The condition the low balance row shows. */
    private static String condition(Activity alerts) {
        return ((TextView) row(alerts, "Low Balance").findViewById(com.banking.bankinglibrary.R.id.condition_target)).getText().toString();
    }

    /** Taps the low balance amount, enters the value in the editor and finishes with the keyboard's Done. */
    private void setCondition(Activity alerts, String value) throws Exception {
        row(alerts, "Low Balance").findViewById(com.banking.bankinglibrary.R.id.condition_target).performClick();
        host.nextScreenIntent(100);
        EditText editor = (EditText) AppHost.view(alerts, "condition_editor");
        assertEquals(View.VISIBLE, AppHost.view(alerts, "condition_editor_layout").getVisibility());
        editor.setText(value);
        editor.onEditorAction(EditorInfo.IME_ACTION_DONE);
        host.nextScreenIntent(2500);
    }
}
