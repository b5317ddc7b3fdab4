package com.banking.bankinglibrary.activities.fragment;

/**
 * Callback receiving a {@link SsoBrowserFragment}.
 */
public interface SettingsListener {
	void onSettingsChanged(SsoBrowserFragment fragment);
}
