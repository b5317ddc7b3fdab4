package com.banking.bankinglibrary.utils;

/**
 * Constants that are global to the app
 *
 */
public final class AppConstants {
    
    // Captured when this class is initialized
    public static final long startTimeMillis = System.currentTimeMillis();

    // Captured when this class is initialized
    public static final long loadTimeMillis = System.currentTimeMillis();

    public enum SRTScreenMode {
        SUCCESS,
        ERROR,
        DETAILS,
        EXPIRED,
        UNEDITABLE,
        UPDATED;
    }

    public enum SortOrder {
        ASCENDING,
        DESCENDING,
    }

    /**
     * Each app type carries a display label, e.g. WEAR gives "Android Wear", which getLabel
     * returns as stored.
     */
    public enum AppType {
        MOBILE("Mobile"),
        WEAR("Android Wear"),
        WIDGET("Balance Widget");

        private final String mLabel;

        AppType(String label) {
            this.mLabel = label;
        }

        public String getLabel() {
            return mLabel;
        }

    }

    /**
     * Message categories; ALERT and NEW_FEATURE sit beside two notification kinds.
     */
    public enum MessageTypeEnum {
        ALERT,
        NEW_FEATURE,
        LINKED_ACTIVITY_NOTIFICATION,
        NO_MESSAGES_NOTIFICATION,
    }
}
