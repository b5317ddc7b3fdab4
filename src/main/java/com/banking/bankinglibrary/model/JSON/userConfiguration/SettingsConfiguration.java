package com.banking.bankinglibrary.model.JSON.userConfiguration;

import com.banking.bankinglibrary.model.JSON.LocalizationLabel;

/** Settings page: the responsive "my settings" web page. */
public class SettingsConfiguration {

    public static class MySettingsConfiguration {
        private boolean enabled;
        private String mySettingsURL;
        private LocalizationLabel label;

        public boolean isEnabled() {
            return enabled;
        }

        public String getMySettingsURL() {
            return mySettingsURL;
        }

        public LocalizationLabel getLabel() {
            return label;
        }
    }

    private MySettingsConfiguration mySettingsConfiguration;

    public MySettingsConfiguration getMySettingsConfiguration() {
        return mySettingsConfiguration;
    }
}
