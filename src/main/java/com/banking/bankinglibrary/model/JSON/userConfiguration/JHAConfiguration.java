/*
 * Launch settings for another payment SDK: three id strings and the screen to open, given as a
 * ScreenType whose value string matches its constant name.
 */
package com.banking.bankinglibrary.model.JSON.userConfiguration;

/** Jack Henry Zelle SDK launch data. */
public class JHAConfiguration {

    /**
     * Each constant carries its own name as its value; for example SEND gives "SEND" from both
     * getValue and name().
     */
    public enum ScreenType {
        HOME("HOME"),
        SEND("SEND"),
        REQUEST("REQUEST");

        private final String value;

        ScreenType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private String fiId;
    private String pId;
    private String environmentId;
    private ScreenType screenType;

    public String getFiId() {
        return fiId;
    }

    public String getPId() {
        return pId;
    }

    public String getEnvironmentId() {
        return environmentId;
    }

    public ScreenType getScreenType() {
        return screenType;
    }
}
