package com.banking.bankinglibrary.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import analytics.AnalyticsTracker;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.tab.components.PhoneTextView;
import com.banking.bankinglibrary.utils.Utils;

public class MFAAddChannelActivity extends MFAAddChannelActivityBase {

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final int mfaAddChannelXml = R.layout.mfa_add_channel_activity;

		actionBar.setNavigationEnabled(false);
		actionBar.setUpIndicator(R.drawable.drawer_no_back_icon);
		actionBar.setTitleText(Utils.getStringResource(R.string.mfa_secure_login));
		setupLayout(mfaAddChannelXml, new int[] {R.id.fragment_mfaAddChannel});

		final View tfrAmntEditTxt = findViewById(R.id.tfrAmntEditTxt);

		// Focus is requested only on first creation, so a restored screen keeps its restored
		// focus.
		if (tfrAmntEditTxt != null && tfrAmntEditTxt instanceof PhoneTextView && savedInstanceState == null) {
			((PhoneTextView) tfrAmntEditTxt).requestInputFocus();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);
		// On this screen the header logout item is retitled as start over.
		menu.findItem(R.id.app_header_logout).setTitle(getString(R.string.mfa_start_over));
		Utils.hideLogoutMenuItems(menu);
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		AnalyticsTracker.endSession();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Tracking starts on every resume and ends in onPause, so each return is counted.
		AnalyticsTracker.trackActivityStart(this);
		AnalyticsTracker.trackState(IfsAppState.MFA_ADD_NEW_NUMBER);
	}
}
