/*
 * Pairs one account type with whether deposit slip images are enabled for it, as Simple XML binds
 * a depositSlipImageInfo element. FISettings holds a list of these entries.
 */
package com.banking.bankinglibrary.model.datacontainer.config;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Which account types show deposit slip images.
 */
@Root(name = "depositSlipImageInfo", strict = false)
public class DepositSlipImageInfo {

    @Element(name = "accountType", required = false)
    private String accountType;

    /**
     * A missing element leaves this false, so such an entry reads as disabled.
     */
    @Element(name = "enabled", required = false)
    private boolean enabled;

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
