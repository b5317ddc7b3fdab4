package com.banking.bankinglibrary.model.JSON.fiConfiguration;

import com.banking.bankinglibrary.model.JSON.LocalizationLabel;

/** Device threat scanning (Trusteer TAS): client data, the risk score that blocks login, its message. */
public class TasConfiguration extends FIConfiguration {

    private boolean enabled;

    private String tasClientInfoObj;

    private int riskThreshold;

    private LocalizationLabel displayErrorMessage;

    public boolean getEnabled() {
        return enabled;
    }

    public String getTasClientInfoObj() {
        return tasClientInfoObj;
    }

    public int getRiskThreshold() {
        return riskThreshold;
    }

    public LocalizationLabel getDisplayErrorMessage() {
        return displayErrorMessage;
    }
}
