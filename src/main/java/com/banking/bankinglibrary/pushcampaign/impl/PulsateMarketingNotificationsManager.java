/*
 * Marketing notifications through the Pulsate SDK manager. getUserType reads the session and, for
 * most operations, only a retail user (a product GUID and no TIN mode) gets any effect. initialize
 * must run before any method that calls pulsateManager. startPulsateSession opens a session and
 * then calls updateSettings, which sets push, location and the first name from stored preferences.
 * Preference changes go out as network requests, and PulsateNetworkListener stores the preference
 * and calls updateSettings again when the reply comes. The badge count is kept in badgeCount,
 * written by the listener set in initialize.
 */
package com.banking.bankinglibrary.pushcampaign.impl;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Message;

import com.banking.bankinglibrary.activities.LoginActivity;
import com.banking.bankinglibrary.analytics.IfsAppSection;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.datacontainer.FICustomerDataContainer;
import com.banking.bankinglibrary.utils.Utils;
import com.pulsatehq.external.pulsate.factory.PulsateFactory;
import com.pulsatehq.external.pulsate.listener.IPulsateRequestListener;
import com.pulsatehq.external.pulsate.manager.IPulsateManager;

import features.FeatureFlags;
import preferences.PulsateSettings;

import java.util.Date;

import marketing.MarketingNotificationsManager;
import marketing.PulsateLifecycleCallbacks;
import accounts.notifications.PermissionUtils;
import app.session.AppSession;
import analytics.AnalyticsTracker;

public class PulsateMarketingNotificationsManager implements MarketingNotificationsManager 
{

    public IPulsateManager pulsateManager;

    /**
     * Written only by the badge listener set in initialize, through updateBadgeCount.
     */
    public int badgeCount;

    public PulsateMarketingNotificationsManager() 
    {
        //Sets default badge count
        badgeCount = 0;
    }

    public enum PulsateUserType 
    {
        RETAIL_USER, BUSINESS_USER, UNDEFINED
    }

    /**
     * Derived fresh on each call. Null or empty GUID gives UNDEFINED; otherwise TIN mode gives
     * BUSINESS_USER and anything else RETAIL_USER.
     */
    public static PulsateUserType getUserType() 
    {
        String id = AppSession.getInstance().getDefaultProductGuid();
        // no productGuid means that user is not authenticated
        if ((id == null) || id.isEmpty()) 
        {
            return PulsateUserType.UNDEFINED;
        }
        // tin mode means a business user
        if (AppSession.getInstance().isTinModeEnabled()) 
        {
            return PulsateUserType.BUSINESS_USER;
        }
        return PulsateUserType.RETAIL_USER;
    }

    @Override
    public void initialize(Application application) 
    {
        // The null check makes repeat calls do nothing, so lifecycle callbacks and listeners are
        // registered once.
        if (pulsateManager == null) 
        {
            registerLifecycleCallbacks(application);

            pulsateManager = PulsateFactory.INSTANCE.getInstance();
            pulsateManager.setNewThreadButtonEnabled(PulsateSettings.isNewThreadButtonEnabled());
            pulsateManager.setBadgeUpdateListener((count) -> updateBadgeCount(count));
        }
    }

    /**
     * Should be called only if user is authenticated.
     *
     */
    @Override
    public void startPulsateSession() 
    {
        if (PulsateUserType.RETAIL_USER == getUserType()) 
        {
            String defaultId = AppSession.getInstance().getDefaultProductGuid();
            pulsateManager.startPulsateSessionForAlias(defaultId, new IPulsateRequestListener() 
            {
                @Override
                public void onSuccess() 
                {
                    // Turns push, in-app and authorisation on, then updateSettings sets push again
                    // from the stored preference.
                    getPulsateManager(PulsateMarketingNotificationsManager.this).setPushNotificationEnabled(true);
                    getPulsateManager(PulsateMarketingNotificationsManager.this).setInAppNotificationEnabled(true);
                    getPulsateManager(PulsateMarketingNotificationsManager.this).setUserAuthorized(true);
                    PulsateSettings.onSessionStarted();
                    updateSettings(defaultId);
                }

                @Override
                public void onError(Throwable error) {
                }
            });
        }
    }

    @Override
    public boolean shouldShowMessage() 
    {
        if (PulsateUserType.RETAIL_USER == getUserType()) 
        {
            long currentSystemTime = System.currentTimeMillis();
            // The current time is passed so FeatureFlags can judge whether a message is due.
            return FeatureFlags.shouldShowMessage(currentSystemTime);
        } else 
        {
            return false;
        }
    }

    /**
     * Used by the anonymous request listener to reach this instance's manager.
     */
    public static IPulsateManager getPulsateManager(PulsateMarketingNotificationsManager manager) 
    {
        return manager.pulsateManager;
    }

	public final void updateNotificationName(String pulsateId, boolean isPulsatePushEnabled) 
    {

        if (isPulsatePushEnabled) 
        {
            syncFirstName(pulsateId);
        }
    }

    public final void registerLifecycleCallbacks(final Application application) 
    {
        application.registerActivityLifecycleCallbacks(new PulsateLifecycleCallbacks());
    }

    @Override
    public void setUnauthorizedListener(Context context) 
    {
        // The context is kept by the lambda and used when the SDK reports the user unauthorized.
        pulsateManager.setUserUnauthorizedListener(() -> openLoginActivity(context));
    }

    @Override
    public void showFeed() 
    {
        if (PulsateUserType.RETAIL_USER == getUserType()) 
        {
            AnalyticsTracker.trackSection(IfsAppSection.PUSH_MARKETING);
            AnalyticsTracker.trackState(IfsAppState.TRACK_PUSH_MARKETING_FEED);
            pulsateManager.showFeed();
        }
    }

    @Override
    public void checkUnauthorizedMessage() 
    {
        if (PulsateUserType.RETAIL_USER == getUserType()) 
        {
            // The message is shown, then the stored date is cleared, so it appears only once. The
            // date is set by openLoginActivity.
            if (PulsateSettings.hasUnauthorizedMessage(new Date())) 
            {
                // need to handle unauthorized message
                pulsateManager.showLastUnauthorizedMessage();
                // reset unauthorized date
                PulsateSettings.resetUnauthorizedDate();
            }
        }
    }

    @Override
    public void updateSettings(String pulsateId) 
    {
        if (PulsateUserType.RETAIL_USER == getUserType()) 
        {
            // check application preferences
            boolean pushEnabled = FeatureFlags.readPushPreference();
            // update pulsate
            pulsateManager.setPushNotificationEnabled(pushEnabled);
            // Location updates need both the fine-location permission and push enabled.
            setLocationUpdates(hasLocationPermission() && pushEnabled);
            updateNotificationName(pulsateId, pushEnabled);
        }
    }

    @Override
    public void enableInAppNotifications() 
    {
        if (PulsateUserType.RETAIL_USER == getUserType()) 
        {
            pulsateManager.setInAppNotificationEnabled(true);
            pulsateManager.showLastInAppNotification(true);
        }
    }

    @Override
    public void resumeMarketing() 
    {
        if (PulsateUserType.RETAIL_USER == getUserType()) 
        {
            FeatureFlags.resumeMarketing();
        }
    }

    @Override
    public void pauseMarketing() 
    {
        if (PulsateUserType.RETAIL_USER == getUserType()) 
        {
            FeatureFlags.pauseMarketing();
        }
    }

    @Override
    public void setMarketingEnabled(boolean enabled) 
    {
        if (PulsateUserType.RETAIL_USER == getUserType()) 
        {
            PulsateSettings.requestMarketingEnabled(enabled, new PulsateNetworkListener(1, enabled));
        }
    }

    @Override
    public void disableNotifications() 
    {
        pulsateManager.setInAppNotificationEnabled(false);
        pulsateManager.setUserAuthorized(false);
    }


    @Override
    public boolean isUndefinedUser() 
    {
        return getUserType() == PulsateUserType.UNDEFINED;
    }

    @Override
    public void setInAppEnabled(boolean enabled) 
    {
        if (PulsateUserType.RETAIL_USER == getUserType()) 
        {
            // The stored preference changes only when the request's reply arrives in
            // PulsateNetworkListener.
            PulsateSettings.requestInAppEnabled(enabled, new PulsateNetworkListener(2, enabled));
            // reset previous showed messages
            if (enabled) 
            {
                FeatureFlags.resetShownMessages();
            }
        }
    }

    @Override
    public boolean isPushEnabled() 
    {
        if (PulsateUserType.RETAIL_USER == getUserType()) 
        {
            return FeatureFlags.isPushEnabled();
        } else 
        {
            return false;
        }
    }

    @Override
    public int getBadgeCount() 
    {
        return badgeCount;
    }

    public final void setBadgeCount(int badgeCount) 
    {
        this.badgeCount = badgeCount;
    }

    /**
     * Returns the count because the badge listener lambda expects a value.
     */
    private int updateBadgeCount(int count) 
    {
        setBadgeCount(count);
        return count;
    }

    /**
     * Check if location is enabled
     */
    public final boolean hasLocationPermission() 
    {
        Context appContext = Utils.getAppContext();
        return PermissionUtils.checkPermission(appContext,
            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public final String getCustomerName() 
    {
        // Gives "" when the session holds no customer container; syncFirstName then uses
        // pulsateId.
        FICustomerDataContainer customerContainer = (FICustomerDataContainer) AppSession.getInstance()
            .getDataContainer(FICustomerDataContainer.class.getName());
        if (customerContainer != null) 
        {
            return customerContainer.getName();
        } else 
        {
            return "";
        }
    }

    public static void openLoginActivity(final Context context) 
    {
        Intent startIntent = new Intent(context, LoginActivity.class);
        // Records the time the user was logged out; checkUnauthorizedMessage reads it later.
        PulsateSettings.setUnauthorizedDate(new Date());
        // NEW_TASK is needed because the context may not be an Activity.
        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(startIntent);
    }

    /**
     * set location updates according for user preferences
     */
    public final void setLocationUpdates(boolean isPushEnabled) 
    {
        pulsateManager.setLocationUpdatesEnabled(isPushEnabled);
    }

    /**
     * Example: "Smith, John" contains a comma, so the last part after splitting, " John", is used,
     * with the space after the comma kept. "John Smith" splits on whitespace and gives "John". An
     * empty or null name sends pulsateId instead. The last name is always cleared before
     * forceAttributeSync pushes the attributes.
     */
    public final void syncFirstName(String pulsateId) 
    {
        String customerName = getCustomerName();
        String firstName = "";
        if (customerName != null && !customerName.isEmpty()) 
        {
            if (customerName.contains(",")) 
            {
                String[] name = customerName.split(",", 3);
                firstName = name[name.length - 1];
            } else 
            {
                String[] name = customerName.split("\\s", 3);
                firstName = name[0];
            }
            pulsateManager.updateFirstName(firstName);
        } else 
        {
            pulsateManager.updateFirstName(pulsateId);
        }
        pulsateManager.updateLastName("");
        pulsateManager.forceAttributeSync();
    }

    public class PulsateNetworkListener implements NetworkEventListener {
        public final boolean enabled;

        // 1 = marketing preference, 2 = in-app preference
        public final int action;

        public PulsateNetworkListener(int action, boolean enabled) {
            this.enabled = enabled;
            this.action = action;

        }

        @Override
        public void onNetworkEvent(Message msg) {
            // The preference is stored and marketing resumed only for a non-null message whose
            // arg1 matches.
            if (msg != null) {
                // check if response was success
                if (msg.arg1 == 2002) {
                    applyPreference();
                    resumeMarketing();
                }
            }
            // send request to pulsate depending on changes
            updateSettings(AppSession.getInstance().getDefaultProductGuid());
        }

        /**
         * Any action value other than 1 or 2 stores nothing.
         */
        public final void applyPreference() {
            switch (action) {
                case 2:
                    PulsateSettings.setInAppEnabled(enabled);
                    break;
                case 1:
                    PulsateSettings.setMarketingEnabled(enabled);
                    break;
                default:
                    break;
            }
        }
    }
}
