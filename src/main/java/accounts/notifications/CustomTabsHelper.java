package accounts.notifications;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;
import androidx.core.content.ContextCompat;

import com.banking.bankinglibrary.R;

import ui.ActivityListener;

/**
 * The connection to the browser's Custom Tabs service that SSO pages open in. Binding is tried
 * once per activity; when no browser offers the service the helper remembers it (until cleared)
 * and pages open without a session.
 */
public final class CustomTabsHelper extends CustomTabsServiceConnection implements ActivityListener {

    public static final String KEEP_ALIVE = "android.support.customtabs.extra.KEEP_ALIVE";
    public static final String KEY_TAB_ACTION = "KEY_CUSTOM_TAB_ACTION";

    public static CustomTabsHelper instance;
    public static boolean serviceUnavailable;

    public CustomTabsClient client;
    public CustomTabsSession session;
    public boolean bound;

    public static synchronized CustomTabsHelper getInstance() {
        if (instance == null) {
            instance = new CustomTabsHelper();
        }
        return instance;
    }

    /** Forgets the connection and the unavailable mark (logout). */
    public static synchronized void reset() {
        instance = null;
        serviceUnavailable = false;
    }

    public static void clearUnavailableFlag() {
        serviceUnavailable = false;
    }

    /**
     * 1: connected already; 0: binding, or the bind failed (no browser offers the service, which is
     * then marked unavailable): the caller's delayed launch opens the tab or its fallback.
     */
    public int bindService(Activity activity) {
        if (client != null) {
            return 1;
        }
        String browser = CustomTabsClient.getPackageName(activity, null);
        if (browser != null && CustomTabsClient.bindCustomTabsService(activity, browser, this)) {
            bound = true;
            return 0;
        }
        serviceUnavailable = true;
        return 0;
    }

    public void unbindService(Activity activity) {
        if (bound) {
            bound = false;
            try {
                activity.unbindService(this);
            } catch (IllegalArgumentException e) {
                // bound from another activity; the connection ends with that one
            }
        }
        client = null;
        session = null;
    }

    @Override
    public void detach(Activity activity) {
        unbindService(activity);
    }

    public boolean isBound() {
        return client != null;
    }

    public boolean isServiceUnavailable() {
        return serviceUnavailable;
    }

    public CustomTabsSession getSession() {
        return session;
    }

    @Override
    public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
        this.client = client;
        client.warmup(0L);
        session = client.newSession(null);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        client = null;
        session = null;
    }

    /** Opens the page in a custom tab, or through the fallback when no browser can show one. */
    public static void launchUrl(Activity activity, CustomTabsIntent customTab, String url, IntentLauncher fallback) {
        if (CustomTabsClient.getPackageName(activity, null) != null) {
            customTab.launchUrl(activity, Uri.parse(url));
        } else {
            fallback.launch(activity);
        }
    }

    /** Keeps this app's process alive while the tab shows, by naming the activity that opened it. */
    public static void putKeepAliveExtra(Activity activity, Intent intent) {
        intent.putExtra(KEEP_ALIVE, new Intent().setClassName(activity.getPackageName(), activity.getClass().getName()));
    }

    /** A tab menu item's action: reopens the activity with the action id (1 = logout). */
    public static PendingIntent createActionPendingIntent(Activity activity, int actionId) {
        Intent intent = new Intent(activity, activity.getClass()).putExtra(KEY_TAB_ACTION, actionId)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(activity, actionId, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static int getDefaultToolbarColor() {
        return ContextCompat.getColor(context(), R.color.colorPrimary);
    }

    /** The tab's close button: the back arrow, drawn in the toolbar text colour. */
    public static Bitmap getBackArrowBitmap() {
        Drawable arrow = ContextCompat.getDrawable(context(), androidx.appcompat.R.drawable.abc_ic_ab_back_material).mutate();
        arrow.setTint(ContextCompat.getColor(context(), R.color.action_bar_text_color));
        Bitmap bitmap = Bitmap.createBitmap(arrow.getIntrinsicWidth(), arrow.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        arrow.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        arrow.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static Context context() {
        return android.app.ActivityThread.currentApplication();
    }
}
