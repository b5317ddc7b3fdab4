package com.banking.bankinglibrary.analytics;

/**
 * Names and value patterns of the parameters sent with analytics states and log requests.
 * getValue() is the parameter name or pattern; format(args) fills a pattern's %s slots.
 */
public enum IfsAppParameter {
    DESTINATION("destination"),
    QUICK_LINK_NAME("quick_link_name"),
    NAVIGATED("navigated"),
    DESTINATION_BASE_NOT_AVAILABLE("%s (not available)"),
    DESTINATION_SSO_VALUE("sso:%s (%s)"),
    DESTINATION_SSO_NOT_AVAILABLE("sso:%s (not available)");

    private final String value;

    IfsAppParameter(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String format(Object... args) {
        return String.format(value, args);
    }
}
