package com.banking.bankinglibrary.model.JSON.userConfiguration;

/** Pop IO video banking: the switch and what its web page shows (banner, drop-down). */
public class PopIOConfiguration {

    private boolean enabled;

    private boolean displayBannerEnabled;

    private boolean displayDropDownEnabled;

    public boolean isEnabled() {
        return enabled;
    }

    public boolean getDisplayBannerEnabled() {
        return displayBannerEnabled;
    }

    public boolean getDisplayDropDownEnabled() {
        return displayDropDownEnabled;
    }
}
