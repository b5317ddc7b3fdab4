package com.banking.bankinglibrary.model.JSON.userConfiguration;

import java.util.List;

/** Transfer rules: whether a memo can be entered, its validators, and which Reg D counter limits transfers. */
public class TransferConfiguration {

    public static class ValidatorConfiguration {
        private String validatorPattern;

        public String getValidatorPattern() {
            return validatorPattern;
        }
    }

    public static class TransferMemoConfiguration {
        private List<ValidatorConfiguration> validators;

        public List<ValidatorConfiguration> getValidators() {
            return validators;
        }
    }

    private TransferMemoConfiguration transferMemoConfiguration;

    private boolean useTotalTransferCountForRegD;

    /** Whether the transfer screens offer a memo field (absent means no). */
    private boolean transferMemoEnabled;

    public TransferMemoConfiguration getTransferMemoConfiguration() {
        return transferMemoConfiguration;
    }

    public boolean isTransferMemoEnabled() {
        return transferMemoEnabled;
    }

    public boolean shouldUseTotalTransferCountForRegD() {
        return useTotalTransferCountForRegD;
    }
}
