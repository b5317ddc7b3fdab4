/*
 * Mirrors the FI's own settings as a tree of small nested holders: toggles, links, labels, pages
 * and groups of them. Each holder exposes only what the JSON put in it, so any level can be null
 * when its key is missing, and a reader walks the tree with a null check at each step, for example
 * getQuickBalance, then getQuickBalanceWidget, then isEnabled. Only getErrorMessage guards its own
 * field.
 */
package com.banking.bankinglibrary.model.JSON.fiConfiguration;

import com.banking.bankinglibrary.model.JSON.LocalizationLabel;

import java.net.URL;
import java.util.Map;

/**
 * The FI's own settings: contact data, feature switches with their links and labels, and the
 * configured error messages by id.
 */
public class FISpecificConfiguration extends FIConfiguration {

    /** A feature switch. */
    public static class Toggle {
        /**
         * Stays false when the JSON gives no enabled key, so a toggle object that is present but
         * empty reads as off.
         */
        private boolean enabled;

        public boolean isEnabled() {
            return enabled;
        }
    }

    /** A feature switch with the page it opens (and query parameters to add to it). */
    public static class Link extends Toggle {
        /**
         * The url and its query parameters are kept as two separate strings; nothing in this class
         * joins them.
         */
        private String url;
        private String queryParameters;

        public String getUrl() {
            return url;
        }

        public String getQueryParameters() {
            return queryParameters;
        }
    }

    public static class Phone {
        /**
         * Kept as the configuration gives it; this class neither formats nor checks the number.
         */
        private String phoneNumber;

        public String getPhoneNumber() {
            return phoneNumber;
        }
    }

    public static class Email {
        private String address;

        public String getAddress() {
            return address;
        }
    }

    /**
     * A holder for one localized label; fingerPrint uses it.
     */
    public static class Labelled {
        private LocalizationLabel label;

        public LocalizationLabel getLabel() {
            return label;
        }
    }

    public static class QuickBalance {
        /**
         * A plain boolean for the feature, while the widget below is a Toggle, so the two are
         * switched separately and a missing widget object is null rather than off.
         */
        private boolean quickBalanceEnabled;
        private QuickBalanceDisclaimer quickBalanceDisclaimer;
        private Toggle quickBalanceWidget;
        private QuickBalanceTransaction quickBalanceTransaction;

        public boolean isQuickBalanceEnabled() {
            return quickBalanceEnabled;
        }

        public QuickBalanceDisclaimer getQuickBalanceDisclaimer() {
            return quickBalanceDisclaimer;
        }

        public Toggle getQuickBalanceWidget() {
            return quickBalanceWidget;
        }

        public QuickBalanceTransaction getQuickBalanceTransaction() {
            return quickBalanceTransaction;
        }
    }

    public static class QuickBalanceDisclaimer {
        private LocalizationLabel qbDisclaimerLabel;

        /**
         * The getter writes QB in capitals while the field does not; callers use
         * getQBDisclaimerLabel.
         */
        public LocalizationLabel getQBDisclaimerLabel() {
            return qbDisclaimerLabel;
        }
    }

    public static class QuickBalanceTransaction {
        private boolean transactionsEnabled;

        public boolean isTransactionsEnabled() {
            return transactionsEnabled;
        }
    }

    /**
     * Groups the OAuth options with the label warning the user about a compromised device.
     */
    public static class Security {
        private Oauth oauth;
        private LocalizationLabel compromisedDeviceWarningLabel;

        public Oauth getOauth() {
            return oauth;
        }

        public LocalizationLabel getCompromisedDeviceWarningLabel() {
            return compromisedDeviceWarningLabel;
        }
    }

    public static class Oauth {
        /**
         * A Toggle, so both the object and its enabled flag must be checked before the option
         * counts as on.
         */
        private Toggle sha256;

        public Toggle getSha256() {
            return sha256;
        }
    }

    public static class UniversalControls {
        private Toggle loginConfig;

        public Toggle getLoginConfig() {
            return loginConfig;
        }
    }

    public static class MicrAccount {
        private Toggle showMICR;

        public Toggle getShowMICR() {
            return showMICR;
        }
    }

    public static class AccountSummary {
        private Toggle suppressAchId;

        public Toggle getSuppressAchId() {
            return suppressAchId;
        }
    }

    public static class EpoxyCBSConfiguration {
        /**
         * Reaching a history label takes three steps, epoxyCBSConfiguration, then historyLabel,
         * then label, and each of them can be null.
         */
        private HistoryLabel historyLabel;

        public HistoryLabel getHistoryLabel() {
            return historyLabel;
        }
    }

    public static class HistoryLabel {
        private HistoryLabels label;

        public HistoryLabels getLabel() {
            return label;
        }
    }

    public static class HistoryLabels {
        private LocalizationLabel displayMICR;
        private LocalizationLabel displayACH;

        public LocalizationLabel getDisplayMICR() {
            return displayMICR;
        }

        public LocalizationLabel getDisplayACH() {
            return displayACH;
        }
    }

    /**
     * A different type from UnSecureLoginConfiguration.Locations; this one only nests the wave2
     * client toggle.
     */
    public static class Locations {
        private Wave2 wave2;

        public Wave2 getWave2() {
            return wave2;
        }
    }

    public static class Wave2 {
        private Toggle client;

        public Toggle getClient() {
            return client;
        }
    }

    /** The features served by the React Native screens. */
    public static class ReactNative {
        /**
         * Null when the key is absent; the array is returned as held, so a caller writing into it
         * changes this configuration.
         */
        private String[] features;

        public String[] getFeatures() {
            return features;
        }
    }

    /** The communication hub, switched per app (business BMA, consumer CMA). */
    public static class CommHub {
        /**
         * Each app reads its own toggle, and either one can be null independently of the other.
         */
        private Toggle BMA;
        private Toggle CMA;

        public Toggle getBMA() {
            return BMA;
        }

        public Toggle getCMA() {
            return CMA;
        }
    }

    public static class Alerts {
        /**
         * The field has the same name as its type, TPVAlerts.
         */
        private TPVAlerts TPVAlerts;

        public TPVAlerts getTPVAlerts() {
            return TPVAlerts;
        }
    }

    /** External broker (TPV) account alerts, switched for retail and business users. */
    public static class TPVAlerts {
        private Toggle retail;

        public Toggle getRetail() {
            return retail;
        }
    }

    public static class Page {
        /**
         * A java.net.URL rather than a string, so the value must parse as a URL when the
         * configuration is read, unlike the string urls of Link.
         */
        private URL url;

        public URL getUrl() {
            return url;
        }
    }

    /**
     * Phone and email are nested objects, so reaching the number or address needs a null check on
     * the holder first.
     */
    private Phone phone;
    private Email email;
    private QuickBalance quickBalance;
    private Toggle appRatings;
    /**
     * Links such as mobileRegistration, credentialRecovery and website each carry their own
     * enabled flag as well as their url.
     */
    private Link mobileRegistration;
    /**
     * adaptiveConversion and secondaryDisclosure are Pages: they carry a parsed URL and no switch.
     */
    private Page adaptiveConversion;
    private Link credentialRecovery;
    private Security security;
    private CommHub commHub;
    private ReactNative reactNative;
    private AccountSummary accountSummary;
    private EpoxyCBSConfiguration epoxyCBSConfiguration;
    private Labelled fingerPrint;
    private MicrAccount micrAccount;
    private UniversalControls universalControls;
    private Locations locations;
    private LocalizationLabel lastLoginMessageLabel;
    /** The FI's message of the day (MessageOfTheDayManager); none while the FI has no message out. */
    private LocalizationLabel messageOfTheDay;
    /**
     * Keyed by error id and read only through getErrorMessage; there is no getter for the whole
     * map.
     */
    private Map<String, LocalizationLabel> errorMessages;
    private Alerts alerts;
    private Page secondaryDisclosure;
    private Link website;
    /**
     * A Boolean, so it is null when the key is missing; unboxing it in a condition without a check
     * throws NullPointerException.
     */
    private Boolean showAvailableBalanceEmphasized;

    public Phone getPhone() { return phone; }
    public Email getEmail() { return email; }
    public QuickBalance getQuickBalance() { return quickBalance; }
    public Toggle getAppRatings() { return appRatings; }
    public Link getMobileRegistration() { return mobileRegistration; }
    public Page getAdaptiveConversion() { return adaptiveConversion; }
    public Link getCredentialRecovery() { return credentialRecovery; }
    public Security getSecurity() { return security; }
    public CommHub getCommHub() { return commHub; }
    public ReactNative getReactNative() { return reactNative; }
    public AccountSummary getAccountSummary() { return accountSummary; }
    public EpoxyCBSConfiguration getEpoxyCBSConfiguration() { return epoxyCBSConfiguration; }
    public Labelled getFingerPrint() { return fingerPrint; }
    public MicrAccount getMicrAccount() { return micrAccount; }
    public UniversalControls getUniversalControls() { return universalControls; }
    public Locations getLocations() { return locations; }
    public LocalizationLabel getLastLoginMessageLabel() { return lastLoginMessageLabel; }
    public LocalizationLabel getMessageOfTheDay() { return messageOfTheDay; }
    public Alerts getAlerts() { return alerts; }
    public Page getSecondaryDisclosure() { return secondaryDisclosure; }
    public Link getWebsite() { return website; }
    public Boolean shouldShowAvailableBalanceEmphasized() { return showAvailableBalanceEmphasized; }

    /** The configured message for an error id, or null. */
    public LocalizationLabel getErrorMessage(String id) {
        // A missing map and an unknown id both give null; for example, with errorMessages holding
        // only "E1", getErrorMessage("E1") returns that label and getErrorMessage("E2") returns
        // null.
        return errorMessages != null ? errorMessages.get(id) : null;
    }
}
