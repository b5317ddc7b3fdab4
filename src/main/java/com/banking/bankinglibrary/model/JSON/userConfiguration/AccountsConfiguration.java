/*
 * Typed view of the accounts-page section of the user configuration: nested holders for a colour,
 * an image URL and the pending and posted history labels, plus flat strings, flags and lists. No
 * field has a setter, so each keeps its Java default (null or false) unless something outside the
 * class fills it, such as reflective deserialization. Only ColorConfig does any work: on each call
 * it turns its stored string into an Android colour int.
 */
package com.banking.bankinglibrary.model.JSON.userConfiguration;

import android.graphics.Color;
import android.text.TextUtils;

import com.banking.bankinglibrary.model.JSON.LocalizationLabel;
import com.banking.core.models.response.AccountType;

import java.util.List;

/** Accounts pages: header and background art, history labels, broker links and hidden fields. */
public class AccountsConfiguration {

    /** A configured colour, "#RRGGBB" or "#AARRGGBB". */
    public static class ColorConfig {
        private String color;

        /** The colour as an int; 0 when none or an unreadable one is configured. */
        public int getColor() {
            // Null and "" both give 0, so callers get the same result for a missing colour and an
            // unset one; 0 is also fully transparent black, so a configured "#00000000" reads the
            // same as none.
            if (TextUtils.isEmpty(color)) {
                return 0;
            }
            try {
                // Parsed on every call and not cached; for example "#FF0000" gives 0xFFFF0000,
                // because a six-digit value gets full alpha.
                return Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                return 0;
            }
        }
    }

    public static class ImageConfig {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    public static class HistorySectionConfiguration {
        private LocalizationLabel pendingLabel;
        private LocalizationLabel postedLabel;

        public LocalizationLabel getPendingLabel() {
            return pendingLabel;
        }

        public LocalizationLabel getPostedLabel() {
            return postedLabel;
        }
    }

    private HistorySectionConfiguration historySectionConfiguration;
    private ImageConfig backgroundImageConfig;
    private ImageConfig headerLogoImageConfig;
    private ColorConfig headerBackgroundColorConfig;
    private ColorConfig headerIconColorConfig;
    private String externalBrokerUrlTemplate;
    private String externalBrokerFlexibleUrlTemplate;
    private String hostPromotionHeader;
    private String hostPromotionFooter;
    private boolean showHostPromotion;
    private boolean hideMemberNumber;
    private boolean displayCalculatedLoanPayoff;
    /**
     * These lists stay null rather than empty when their keys are absent, so callers check for
     * null before iterating.
     */
    private List<String> suppressedFields;
    private List<String> order;
    private List<AccountType> checkImagesAllowedAccountType;
    private boolean transactionPrefixEnabled;

    public HistorySectionConfiguration getHistorySectionConfiguration() { return historySectionConfiguration; }
    public ImageConfig getBackgroundImageConfig() { return backgroundImageConfig; }
    public ImageConfig getHeaderLogoImageConfig() { return headerLogoImageConfig; }
    public ColorConfig getHeaderBackgroundColorConfig() { return headerBackgroundColorConfig; }
    public ColorConfig getHeaderIconColorConfig() { return headerIconColorConfig; }
    public String getExternalBrokerUrlTemplate() { return externalBrokerUrlTemplate; }
    public String getExternalBrokerFlexibleUrlTemplate() { return externalBrokerFlexibleUrlTemplate; }
    public String getHostPromotionHeader() { return hostPromotionHeader; }
    public String getHostPromotionFooter() { return hostPromotionFooter; }
    public boolean shouldShowHostPromotion() { return showHostPromotion; }
    public boolean shouldHideMemberNumber() { return hideMemberNumber; }
    public boolean shouldDisplayCalculatedLoanPayoff() { return displayCalculatedLoanPayoff; }
    public List<String> getSuppressedFields() { return suppressedFields; }
    /** The account ids in the order the user chose. */
    public List<String> getOrder() { return order; }
    public List<AccountType> getCheckImagesAllowedAccountType() { return checkImagesAllowedAccountType; }
    public boolean isTransactionPrefixEnabled() { return transactionPrefixEnabled; }
}
