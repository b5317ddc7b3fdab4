package com.banking.bankinglibrary.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.banking.AppHost;
import com.banking.bankinglibrary.activities.QuickBalanceSettingsJobTest;
import com.banking.bankinglibrary.activities.SplashActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 14.4: Jane puts the bank's balance widget on her home screen. Before quick balance is on it
 * asks her to turn it on, and its tap opens the app; once it is on, the widget lists her accounts
 * with their balances from the bank.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickBalanceWidgetJobTest {

    @Rule
    public final AppHost host = new AppHost();

    @Test
    public void widgetListsBalancesAndOpensTheApp() throws Exception {
        host.server.bank.configs.quickBalanceEnabled = true;
        host.server.bank.configs.quickBalanceWidgetEnabled = true;
        Activity home = host.logIn("jdoe", "Passw0rd!");

        // The launcher places the widget and asks its provider for the first update: quick balance
        // is not on yet, so the widget asks her to turn it on in the app, which a tap opens.
        AppWidgetManager manager = AppWidgetManager.getInstance(host.app);
        ComponentName provider = new ComponentName(host.app, QuickBalanceWidgetProvider.class);
        shadowOf(manager).bindAppWidgetId(7, provider);
        host.app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {7}));
        host.nextScreenIntent(300);
        View widget = shadowOf(manager).getViewFor(7);
        assertTrue(shows(widget, "qb_widget_go_to_app"));
        assertEquals("Turn on Quick Balance in the app to see your balances here.",
                ((TextView) widget.findViewById(com.banking.R.id.qb_widget_message)).getText().toString());
        widget.findViewById(com.banking.R.id.qb_widget_go_to_app).performClick();
        Intent opened = host.nextScreenIntent(1000);
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());

        // With quick balance on, her tap on refresh loads the balances from the bank.
        QuickBalanceSettingsJobTest.turnOn(host, home);
        widget.findViewById(com.banking.R.id.qb_widget_refresh).performClick();
        // Her tap's broadcast first: the balances that turning it on loaded give way to loading.
        shadowOf(Looper.getMainLooper()).idle();
        widget = shadowOf(manager).getViewFor(7);
        for (int i = 0; i < 50 && !shows(widget, "quick_balance_content"); i++) {
            host.nextScreenIntent(100);
            widget = shadowOf(manager).getViewFor(7);
        }
        assertTrue(shows(widget, "quick_balance_content"));

        // Its list rows come from the app's list service, as the launcher binds it.
        Intent list = QuickBalanceWidgetProvider.createServiceIntent(host.app, 7);
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(QuickBalanceWidgetService.class, list)
                .create().get().onGetViewFactory(list);
        rows.onCreate();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getViewAt(i).apply(host.app, new FrameLayout(host.app));
            names.add(((TextView) row.findViewById(com.banking.R.id.qb_widget_row_name)).getText().toString());
        }
        assertEquals(List.of("Everyday Checking", "Rainy Day Savings", "Rewards Card"), names);
    }

    private static boolean shows(View widget, String idName) {
        View v = widget.findViewById(widget.getResources().getIdentifier(idName, "id", widget.getContext().getPackageName()));
        return v != null && v.getVisibility() == View.VISIBLE;
    }
}
