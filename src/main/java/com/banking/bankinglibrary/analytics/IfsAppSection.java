package com.banking.bankinglibrary.analytics;

/**
 * App sections the analytics tracker records (AnalyticsTracker.trackSection); the tracked
 * section name is the constant's name.
 */
public enum IfsAppSection {
    ACCOUNTS,
    MCW,
    MOBILE_CASH,
    PR,
    PUSH_MARKETING,
    TRANSFERS
}
