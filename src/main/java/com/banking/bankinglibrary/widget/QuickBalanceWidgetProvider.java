/*
 * Drives a home-screen widget that shows account balances. onUpdate checks the quick-balance
 * preference, the network and the configuration, then renders a loading, error or "enable" state.
 * When a stored token exists, it passes that token to a WidgetBalanceHandler in a message. The
 * handler posts an accounts request, and its callbacks either cache the balances in the AppSession
 * and render the list, or render an error message. The refresh button's custom UPDATE broadcast
 * clears the cache and reruns onUpdate through refreshWidgets; screen-on and user-present do the
 * same when nothing is cached or the cache is older than the configured refresh time. The
 * last-updated time kept in preferences both labels the list and drives that refresh decision.
 */
package com.banking.bankinglibrary.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.banking.apigeeconnectionmodule.api.ApigeeCallback;
import com.banking.apigeeconnectionmodule.api.ApigeeConnection;
import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.SplashActivity;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.bankinglibrary.model.datacontainer.QuickBalanceWidgetDataContainer;
import com.banking.bankinglibrary.utils.AppConstants;
import com.banking.bankinglibrary.utils.QuickBalanceHelper;
import com.banking.bankinglibrary.utils.Utils;

import di.com.commonmodule.datacontainers.WearBalance;

import java.util.ArrayList;
import java.util.Date;

import analytics.AnalyticsTracker;
import factory.ApigeeConnectionFactory;
import app.config.FiConfigs;
import accounts.notifications.AppIdentity;
import accounts.notifications.DateTimeUtils;
import accounts.notifications.PreferencesHelper;
import network.NetworkUtils;
import requests.QuickBalanceRequest;
import app.session.AppSession;
import theme.ThemeColors;

/*
 * Widget provider class that used to show quick balance information in widgets
 */
public class QuickBalanceWidgetProvider extends AppWidgetProvider {

    /**
     * A message with what 1 whose obj is the token starts fetchAccounts, and both callbacks redraw
     * the same widget ids that were passed to the constructor.
     */
    public static class WidgetBalanceHandler extends Handler implements
            ApigeeCallback
    {
        public final Context context;
        public final int[] appWidgetIds;
        public final QuickBalanceRequest apiRequest;
        public final ApigeeConnection connection;

        public WidgetBalanceHandler(Context context, int[] appWidgetIds) {
            super();
            this.context = context;
            this.appWidgetIds = appWidgetIds;
            // Built once per handler, from the local IP address and two fresh UUIDs, and reused by
            // fetchAccounts.
            apiRequest = new QuickBalanceRequest(Utils.getLocalIpAddress(),
                    Utils.generateUuid(), Utils.generateUuid());
            // The connection mode comes from QuickBalanceHelper, and the connection is created
            // with the application context rather than the receiver's context.
            connection = ApigeeConnectionFactory.create(QuickBalanceHelper.getInstance().getConnectionMode(), Utils.getAppContext());
        }

        @Override
        public void onError(ApigeeConnection.ErrorType errorType) {
            String errorMessage = Utils.getStringResource(R.string.qb_widget_disabled_message);
            // Starts from the generic disabled text. FORBIDDEN_ACCESS switches it to the
            // token-expired text and NO_ACCOUNTS to the no-accounts text, which renderWidget
            // compares against to make the whole empty area open the app.
            if (errorType == ApigeeConnection.ErrorType.FORBIDDEN_ACCESS) {
                errorMessage = Utils.getStringResource(R.string.qb_oauth_token_expired_message);
            } else if (errorType == ApigeeConnection.ErrorType.NO_ACCOUNTS) {
                errorMessage = Utils.getStringResource(R.string.qb_no_accounts_message);
            }

            updateWidgets(context, 2, appWidgetIds, errorMessage);
            // Pending requests on this connection are cancelled only after the error state has
            // been drawn.
            if (connection != null) {
                connection.cancelAll(context);
            }
        }

        @Override
        public void onSuccess(ArrayList<WearBalance> data) {
            QuickBalanceWidgetDataContainer dataContainer = new QuickBalanceWidgetDataContainer(data);
            // The container is stored before state 1 is drawn, and its presence later lets
            // onReceive skip a screen-on refetch.
            AppSession.getInstance().storeDataContainer(dataContainer);
            updateWidgets(context, 1, appWidgetIds, null);
            if (connection != null) {
                connection.cancelAll(context);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Other message codes are ignored. obj must be non-null, because toString is called on
            // it.
            if (msg.what == 1) {
                fetchAccounts(msg.obj.toString());
            }
        }

        public final void fetchAccounts(String token) {
            // result stays FAILURE if building the URL or posting throws. The exception is only
            // logged, and the generic disabled error is then drawn by the check below.
            ApigeeConnection.ReturnType result = ApigeeConnection.ReturnType.FAILURE;
            try {
                // The accounts URL is filled from the fiid resource and the qb_enabled_id
                // preference; that same preference is also passed to the request.
                String accountUrl = Utils.buildApiUrl(Utils.getFormattedString(
                        R.string.get_accounts_url, Utils.getStringResource(R.string.fiid),
                        PreferencesHelper.getString("qb_enabled_id")));
                result = connection.postRequestDefault(context, apiRequest,
                        AppIdentity.getAppLabel(), token,
                        accountUrl, Utils.getStringResource(R.string.fiid),
                        PreferencesHelper.getString("qb_enabled_id"),
                        Utils.buildUserAgent(AppConstants.AppType.WIDGET),
                        this);
            } catch (Exception ex) {
                Utils.logDebug("QuickBalanceWidgetProvider",
                        "Failed to get account data");
            }
            // Covers a rejected or failed post; results that arrive later come back through
            // onSuccess or onError.
            if (result != ApigeeConnection.ReturnType.SUCCESS) {
                updateWidgets(context, 2, appWidgetIds, Utils.getStringResource(R.string.qb_widget_disabled_message));
            }
        }
    }


    public static PendingIntent createLaunchIntent(final Context context) {
        // A launcher MAIN intent aimed explicitly at SplashActivity, with request code 0, so every
        // caller gets the same PendingIntent.
        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launchIntent.setComponent(new ComponentName(context.getPackageName(),
                SplashActivity.class.getName()));
        return PendingIntent.getActivity(context, 0, launchIntent,
                PendingIntent.FLAG_MUTABLE);
    }

    /*
     * State: 0 loading, 1 balances loaded, 2 error, 3 quick balance not enabled.
     */
    public static void renderWidget(final Context context, final int state,
                                    final int[] appWidgetIds, final String message) {

        // One RemoteViews is built and then pushed to every widget id, so all of them show the
        // same state.
        AppWidgetManager appWidgetManager = AppWidgetManager
                .getInstance(context);
        RemoteViews widgetMessage = new RemoteViews(context.getPackageName(),
                R.layout.quick_balance_widget_layout);
        // When the list content is hidden, the empty view with its message is shown instead.
        widgetMessage.setEmptyView(R.id.quick_balance_content,
                R.id.quick_balance_widget_empty);

        widgetMessage.setInt(R.id.qb_widget_image_view,
                "setBackgroundColor", ThemeColors.getBackgroundColor());
        // The refresh button broadcasts the UPDATE action back to this provider, and onReceive
        // handles it.
        widgetMessage.setOnClickPendingIntent(R.id.qb_widget_refresh,
                createActionPendingIntent(context, "com.banking.bankinglibrary.widget.action.UPDATE"));
        switch (state) {
            // State 2 records the failure event and then falls into the message layout. That
            // shared block sets the same refresh visibility again, because for any state except 0
            // it shows the active refresh button.
            case 2: {
                AnalyticsTracker.initFirebase(context);
                AnalyticsTracker.trackState(IfsAppState.TRACK_WIDGET_LOAD_FAILURE);
                widgetMessage.setViewVisibility(R.id.qb_widget_refresh, View.VISIBLE);
                widgetMessage.setViewVisibility(R.id.qb_widget_refresh_disabled, View.GONE);
            }
            // falls through to the message layout
            case 3:
            case 0: {
                widgetMessage.setViewVisibility(
                        R.id.quick_balance_widget_empty, View.VISIBLE);
                widgetMessage.setViewVisibility(
                        R.id.quick_balance_content, View.GONE);
                widgetMessage.setTextViewText(R.id.qb_widget_message, message);
                // Only loading (state 0) shows the disabled refresh button. For example, an error
                // (state 2) shows the active one.
                widgetMessage.setViewVisibility(R.id.qb_widget_refresh,
                        state == 0 ? View.GONE : View.VISIBLE);
                widgetMessage.setViewVisibility(R.id.qb_widget_refresh_disabled,
                        state == 0 ? View.VISIBLE : View.GONE);
                // The go-to-app button appears only for state 3, the "enable quick balance"
                // prompt.
                widgetMessage.setViewVisibility(R.id.qb_widget_go_to_app, state == 3 ? View.VISIBLE : View.GONE);
                widgetMessage.setInt(R.id.qb_widget_go_to_app,
                        "setBackgroundColor", ThemeColors.getBackgroundColor());
                // A null-safe comparison. The no-accounts text makes the whole empty area open the
                // app; any other message puts the launch intent only on the go-to-app button,
                // which is visible only in state 3.
                if (TextUtils.equals(message, Utils.getStringResource(R.string.qb_no_accounts_message))) {
                    widgetMessage.setOnClickPendingIntent(R.id.quick_balance_widget_empty,
                            QuickBalanceWidgetProvider.createLaunchIntent(context));
                } else {
                    widgetMessage.setOnClickPendingIntent(R.id.qb_widget_go_to_app,
                            QuickBalanceWidgetProvider.createLaunchIntent(context));
                }
            }
            // Message states leave the switch and reach the loop at the end, which pushes the
            // views to each id.
            break;
            case 1: {
                widgetMessage.setViewVisibility(
                        R.id.quick_balance_widget_empty, View.GONE);
                widgetMessage.setViewVisibility(
                        R.id.quick_balance_content, View.VISIBLE);

                // The time is written here and then read back. Each successful render therefore
                // restarts the refresh timer that onReceive checks, and the label uses a 12-hour
                // clock with an AM/PM marker.
                PreferencesHelper.putLong("widgetLastUpdatedTime",
                        System.currentTimeMillis());
                String formattedDateTime =
                        DateTimeUtils.formatDate(
                                new Date(PreferencesHelper.getLong(
                                        "widgetLastUpdatedTime")),
                                "MM/dd/yyyy hh:mm aa");
                for (final int appWidgetId : appWidgetIds) {

                    // The views object is shared, but each id gets its own service intent and
                    // adapter before that id is updated.
                    final Intent service = QuickBalanceWidgetProvider
                            .createServiceIntent(context, appWidgetId);
                    widgetMessage.setRemoteAdapter(R.id.quick_balance_widget_list,
                            service);
                    widgetMessage.setPendingIntentTemplate(R.id.quick_balance_widget_list,
                            QuickBalanceWidgetProvider.createLaunchIntent(context));
                    widgetMessage.setViewVisibility(R.id.qb_widget_last_updated, View.VISIBLE);
                    widgetMessage.setTextViewText(R.id.qb_widget_last_updated,
                            Utils.getFormattedString(R.string.qb_widget_last_updated, formattedDateTime));
                    widgetMessage.setViewVisibility(R.id.qb_widget_refresh,
                            View.VISIBLE);
                    widgetMessage.setViewVisibility(R.id.qb_widget_refresh_disabled,
                            View.GONE);
                    appWidgetManager.updateAppWidget(appWidgetId, widgetMessage);
                    // Makes the list's factory reload its rows for this id.
                    appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId,
                            R.id.quick_balance_widget_list);

                }
                AnalyticsTracker.initFirebase(context);
                AnalyticsTracker.trackState(IfsAppState.TRACK_WIDGET_LOAD_SUCCESS);
            }
            // Returns so the final loop does not run, since state 1 has already updated each id.
            // Unknown states draw nothing.
            return;
            default:
                return;
        }

        // Reached only by states 0, 2 and 3.
        for (final int appWidgetId : appWidgetIds) {
            appWidgetManager.updateAppWidget(appWidgetId, widgetMessage);
        }
    }

    /**
     * Delegates directly; WidgetBalanceHandler calls it from its callbacks.
     */
    public static void updateWidgets(final Context context, final int state,
                               final int[] appWidgetIds, final String message) {
        renderWidget(context, state, appWidgetIds, message);
    }

    public static Intent createServiceIntent(final Context context, final int appWidgetId) {
        final Intent intent = new Intent(context, QuickBalanceWidgetService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Intent equality ignores extras, so putting the intent's own URI into its data keeps each
        // widget id's intent distinct and bound to its own factory.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        return intent;
    }

    public static PendingIntent createActionPendingIntent(final Context context, final String action) {
        // Aimed explicitly at this provider. Request code 0 and a fixed action mean repeated calls
        // yield the same PendingIntent.
        final Intent intent = new Intent(context, QuickBalanceWidgetProvider.class);
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE);
    }

    public final void clearCachedData()
    {
        // The container is keyed by its class name, so this removes the same entry that onSuccess
        // stores and onReceive reads.
        AppSession.getInstance().removeDataContainer(
                QuickBalanceWidgetDataContainer.class.getName());
    }

    public final void refreshWidgets(final Context context)
    {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Looks up every placed instance of this provider. It does nothing when there are none, so
        // no fetch starts without a widget.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context,
                QuickBalanceWidgetProvider.class));
        if (appWidgetIds != null && appWidgetIds.length > 0) {
            onUpdate(context, appWidgetManager, appWidgetIds);
        }
    }

    @Override
    public void onDeleted(final Context context, final int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // Clears the shared cached balances whenever any instance is removed.
        clearCachedData();
    }

    @Override
    public void onEnabled(final Context context) {
        super.onEnabled(context);
        Utils.markFeatureKnown("quick_balance_widget_feature");
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The base class dispatches the standard widget broadcasts to onUpdate, onDeleted and
        // onEnabled before the custom checks run.
        super.onReceive(context, intent);
        if ("com.banking.bankinglibrary.widget.action.UPDATE".equals(intent.getAction())) {
            clearCachedData();
            refreshWidgets(context);
        } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction()) || Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            QuickBalanceWidgetDataContainer cachedData = AppSession.getInstance().getDataContainer(QuickBalanceWidgetDataContainer.class.getName());
            if (cachedData == null || (DateTimeUtils.minutesBetween(System.currentTimeMillis(),
                    PreferencesHelper.getLong("widgetLastUpdatedTime")) >= Integer.parseInt(Utils.getStringResource(R.string.widget_refresh_time)))) {
                clearCachedData();
                refreshWidgets(context);
            }
        }
    }

    @Override
    public void onUpdate(final Context context,
                         final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // The network check applies only while quick balance is on. With it off, execution falls
        // through to the enable prompt whatever the network state.
        if (PreferencesHelper.getBooleanWithDefault("is_quickbalance_on", false) && !NetworkUtils.isNetworkAvailable(context)) {
             renderWidget(context, 2, appWidgetIds, Utils.getStringResource(R.string.AlertMessage_NetworkErrorInternet));
             return;
        }
        // The widget starts only when both the configuration flag and the user's preference are
        // on.
        boolean canStartWidget = QuickBalanceHelper.getInstance().isQuickBalanceConfigEnabled() && PreferencesHelper.getBooleanWithDefault("is_quickbalance_on", false);
        if (!canStartWidget) {
            renderWidget(context, 3, appWidgetIds, Utils.getStringResource(R.string.qb_widget_enable_message));
            return;
        }

        // The loading state is drawn before the token is checked, so an invalid token replaces it
        // with an error right away.
        renderWidget(context, 0, appWidgetIds, Utils.getStringResource(R.string.qb_widget_loading));
        String token = PreferencesHelper.getString("qb_oauth_token");
        // Requires the widget to be enabled in the FI configuration and a non-empty stored token;
        // otherwise the generic disabled error is shown.
        boolean checkAuthentication = FiConfigs.getConfiguration(
                FISpecificConfiguration.class).getQuickBalance()
                .getQuickBalanceWidget().isEnabled()
                && !TextUtils.isEmpty(token);
        if (checkAuthentication) {
            // The no-argument Handler binds to the current thread's looper. Sending a message
            // makes fetchAccounts run on a later loop pass instead of inside onUpdate.
            Handler handler = new WidgetBalanceHandler(context, appWidgetIds);
            handler.sendMessage(handler.obtainMessage(1, token));
        } else {
            Utils.logDebug("QuickBalanceWidgetProvider", "Invalid token");
            renderWidget(context, 2, appWidgetIds, Utils.getStringResource(R.string.qb_widget_disabled_message));
        }
    }
}
