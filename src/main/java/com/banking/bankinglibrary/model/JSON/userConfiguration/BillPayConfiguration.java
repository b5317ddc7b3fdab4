/*
 * Bill pay section of the user configuration: top-level switches plus nested holders for the
 * registration URL, the minimum and maximum payment amounts, and the add-payee shut-off switch. No
 * field has a setter, so primitive flags read false and nested holders read null when their keys
 * are absent.
 */
package com.banking.bankinglibrary.model.JSON.userConfiguration;

import com.banking.bankinglibrary.model.JSON.LocalizationLabel;

/** Bill pay: registration page, payment rules, add-payee switch and the payment model. */
public class BillPayConfiguration {

    /** Whether a payment date is the day it is sent or the day it is delivered. */
    public enum BillPayPaymentModel {
        SEND_ON, DELIVER_BY
    }

    public static class BillPayRegistrationConfig {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    public static class BillPaymentRulesConfig {
        /**
         * Amounts are kept as strings, so callers parse them and must handle a null or unparseable
         * value.
         */
        private String minimum;
        private String maximum;

        public String getMinimum() {
            return minimum;
        }

        public String getMaximum() {
            return maximum;
        }
    }

    public static class BillPayAddPayeeConfig {
        /**
         * This switch is separate from the outer shutOffSwitch and covers only adding payees.
         */
        private boolean shutOffSwitch;

        public boolean isShutOffSwitch() {
            return shutOffSwitch;
        }
    }

    private boolean shutOffSwitch;
    private boolean completeConfigurationReceived;
    /**
     * A boxed Boolean, unlike the other flags, so null (not given) stays distinct from false.
     */
    private Boolean showDisclosures;
    private LocalizationLabel successMessage;
    private BillPayPaymentModel paymentModel;
    private BillPayRegistrationConfig registration;
    private BillPaymentRulesConfig rules;
    private BillPayAddPayeeConfig addPayee;

    public boolean isShutOffSwitch() { return shutOffSwitch; }
    public boolean isCompleteConfigurationReceived() { return completeConfigurationReceived; }
    public Boolean getShowDisclosures() { return showDisclosures; }
    public LocalizationLabel getSuccessMessage() { return successMessage; }
    public BillPayPaymentModel getPaymentModel() { return paymentModel; }
    public BillPayRegistrationConfig getRegistration() { return registration; }
    public BillPaymentRulesConfig getRules() { return rules; }
    public BillPayAddPayeeConfig getAddPayee() { return addPayee; }
}
