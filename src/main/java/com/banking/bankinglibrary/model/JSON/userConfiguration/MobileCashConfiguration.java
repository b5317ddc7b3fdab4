/*
 * A switch for card-less ATM withdrawal plus the allowed withdrawal range, given as an int minimum
 * and maximum.
 */
package com.banking.bankinglibrary.model.JSON.userConfiguration;

/** Mobile cash (card-less ATM withdrawal) switch and its amount limits. */
public class MobileCashConfiguration {

    public static class WithdrawalAmount {
        /**
         * Whole ints that read 0 when absent; the holder itself is null when withdrawalAmount is
         * absent.
         */
        private int minimum;
        private int maximum;

        public int getMinimum() {
            return minimum;
        }

        public int getMaximum() {
            return maximum;
        }
    }

    private boolean enabled;

    private WithdrawalAmount withdrawalAmount;

    public boolean isEnabled() {
        return enabled;
    }

    public WithdrawalAmount getWithdrawalAmount() {
        return withdrawalAmount;
    }
}
