/*
 * Counts purchase rewards offers in the session's offers data container and decides whether
 * rewards apply and whether a login prompt is due, combining the rewards configuration, stored
 * preferences and that count. registerFeatureFlag sets the "register_purchase_reward_feature"
 * preference once the app reports active rewards. registerPromptDate stores the current time only
 * after that flag is set, and shouldShowLoginPrompt reads both the flag and the stored time, so
 * the flag has to be registered before prompt dates are recorded or prompts shown.
 */
package accounts.notifications;

import app.config.ConfigurationRegistry;
import app.session.AppSession;

import com.banking.bankinglibrary.model.JSON.userConfiguration.PurchaseRewardsConfiguration;
import com.banking.bankinglibrary.model.datacontainer.PRUserOffersDataContainer;
import com.banking.bankinglibrary.model.datacontainer.useroffers.AccountOfferRedemption;
import com.banking.bankinglibrary.utils.Utils;

import java.util.Calendar;
import java.util.List;

/**
 * PurchaseRewardsUtils holds the helper methods of the Purchase Rewards feature
 * and gets the Purchase Rewards offers count.
 */
public class PurchaseRewardsUtils {

    /**
     * Starts as true. The activity checks in this class read configuration and PreferencesHelper rather
     * than this field.
     */
    public static boolean purchaseRewardsEnabled = true;

    /**
     * Get the number of purchase rewards offers
     *
     * @return integer number of rewards offers or 0 if no purchase rewards offers are available
     */
    public static int getOfferCount() {
        // Sums the sizes of each redemption's offer list; a missing container or list gives 0, and
        // redemptions holding 2 and 3 offers give 5.
        PRUserOffersDataContainer offersDataContainer = AppSession.getInstance().getDataContainer(PRUserOffersDataContainer.class.getName());
        int offerCount = 0;
        if (offersDataContainer != null) {
            List<AccountOfferRedemption> list = offersDataContainer.getList();
            if (list != null) {
                for (AccountOfferRedemption accountOfferRedemption : list) {
                    offerCount += accountOfferRedemption.getOfferList().size();
                }
            }
        }
        return offerCount;
    }

    public static boolean isPurchaseRewardsActive() {
        // Both the configuration switch and the stored hasActivePR preference have to be on.
        return isConfigEnabled() && PreferencesHelper.isEnabled("hasActivePR");
    }

    public static boolean hasOffers() {
        return isPurchaseRewardsActive() && getOfferCount() > 0;
    }

    public static boolean isLoginPromptDue() {
        Calendar cal = Calendar.getInstance();
        long currDate = cal.getTimeInMillis();
        // Compares the current time with the stored prompt time; the prompt is due only when
        // daysBetween of the two exceeds 30, so exactly 30 is not due.
        long registeredDate = PreferencesHelper.getLong("PURCHASE_REWARDS_LOGIN_PROMPT_DATE");
        return DateTimeUtils.daysBetween(currDate, registeredDate) > 30;
    }

    public static boolean shouldShowLoginPrompt() {
      // A prompt needs the registered flag, a due date, active rewards and at least one offer,
      // checked in that order, so the offer count is only computed once the others pass; without
      // the flag it just logs and returns false.
      if(PreferencesHelper.getBooleanWithDefault("register_purchase_reward_feature", false)) {
            if (isLoginPromptDue() && isPurchaseRewardsActive()) {
                return getOfferCount() > 0;
            }
      } else {
          Utils.logDebug("PurchaseRewardsUtils", " got PR data but DisplayPurchaseRewards is false ");
      }
      return false;
    }

    public static boolean getPurchaseRewardsEnabled() {
        return purchaseRewardsEnabled;
    }

    public static boolean isConfigEnabled()  {
        PurchaseRewardsConfiguration purchaseRewardsConfiguration = ConfigurationRegistry.getConfiguration(PurchaseRewardsConfiguration.class);
        return purchaseRewardsConfiguration.isEnabled();
    }

    public static void registerFeatureFlag() {
        // The flag is set at most once; once it is true, later calls skip the active-rewards check
        // entirely.
        if(!PreferencesHelper.getBooleanWithDefault("register_purchase_reward_feature", false)) {
            if (Utils.hasActivePurchaseRewards()) {
                PreferencesHelper.putBoolean("register_purchase_reward_feature", true);
            }
        }
    }

    public static void registerPromptDate() {
        // Saving the current time restarts the 30-day count read by isLoginPromptDue; before the
        // flag is registered nothing is stored.
        if(PreferencesHelper.getBooleanWithDefault("register_purchase_reward_feature", false)) {
            Calendar cal = Calendar.getInstance();
            long calTime = cal.getTimeInMillis();
            PreferencesHelper.putLong("PURCHASE_REWARDS_LOGIN_PROMPT_DATE", calTime);
            Utils.logDebug("PurchaseRewardsUtils", "got PR data registerCalenderDateForDaysCount: " + cal.getTime());
        } else {
            Utils.logDebug("PurchaseRewardsUtils", "got PR data but did not registerCalenderDateForDaysCount: ");
        }
    }

    public static void setPurchaseRewardsEnabled(boolean purchaseRewardsEnabled) {
        PurchaseRewardsUtils.purchaseRewardsEnabled = purchaseRewardsEnabled;
    }
}
