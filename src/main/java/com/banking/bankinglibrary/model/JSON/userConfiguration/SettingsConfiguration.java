/*
 * Settings page data held in one nested holder with an enabled flag, the URL of the settings web
 * page and its label; the holder is null when absent, so callers check it before reading its
 * fields.
 */
package com.banking.bankinglibrary.model.JSON.userConfiguration;

/** Settings page: the responsive "my settings" web page. */
public class SettingsConfiguration {

    public static class MySettingsConfiguration {
        private boolean enabled;
        private String mySettingsURL;
        private String label;

        public boolean isEnabled() {
            return enabled;
        }

        public String getMySettingsURL() {
            return mySettingsURL;
        }

        public String getLabel() {
            return label;
        }
    }

    private MySettingsConfiguration mySettingsConfiguration;

    public MySettingsConfiguration getMySettingsConfiguration() {
        return mySettingsConfiguration;
    }
}
