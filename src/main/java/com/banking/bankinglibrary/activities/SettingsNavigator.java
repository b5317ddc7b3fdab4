package com.banking.bankinglibrary.activities;

// Interface for injecting dependencies into an Activity
public interface SettingsNavigator {
    /**
     * Called once by SettingsActivityBase.inject, with that activity as the argument.
     */
    void openSettings(SettingsActivity that);
}
