/*
 * Shows the message of the day as a floating button with an unread badge, and both route taps to
 * the same onClick. refreshView shows the button while MessageOfTheDayManager reports a message
 * and sets the badge from read status. When no message is available both are hidden. A tap records
 * a login analytics state chosen by read status, then marks the message shown, opens it and hides
 * the badge. The tint and icon are applied in onResume rather than at view creation.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.utils.ColorConfig;
import com.banking.bankinglibrary.utils.Utils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import accounts.notifications.MessageOfTheDayManager;
import accounts.notifications.PlatformUtils;

import theme.ThemeColors;

import analytics.AnalyticsTracker;

public class MessageOfTheDayFABFragment extends MessageOfTheDayFragment {
	public FloatingActionButton fabButton;
	public ImageButton fabBadge;

	@Override
	public void refreshView() {
		if (MessageOfTheDayManager.isAvailable()) {
			// The badge matters only while the button is visible; both are hidden when no message
			// is available.
			fabButton.setVisibility(View.VISIBLE);
			
			if (MessageOfTheDayManager.isUnread()) {
				fabBadge.setVisibility(View.VISIBLE);
			} else {
				fabBadge.setVisibility(View.INVISIBLE);
			}
		} else {
			// INVISIBLE rather than GONE, so the button keeps its space in the layout.
			fabButton.setVisibility(View.INVISIBLE);
			fabBadge.setVisibility(View.INVISIBLE);
		}
	}

	public void trackMotdClick() {
		if (MessageOfTheDayManager.isUnread()) {
			// Checked before markAsShown in onClick, so the first tap on an unread message records
			// the FIRST state.
			AnalyticsTracker.trackState(IfsAppState.TRACK_MESSAGE_OF_THE_DAY_LOGIN_FIRST);
		} else {
			AnalyticsTracker.trackState(IfsAppState.TRACK_MESSAGE_OF_THE_DAY_LOGIN);
		}
	}

	@Override
	public void onClick(View v) {
		trackMotdClick();
		MessageOfTheDayManager.markAsShown();
		MessageOfTheDayManager.openMessage(PlatformUtils.identityContext(this.getActivity()), this);
		fabBadge.setVisibility(View.INVISIBLE);
	}
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.rootView = inflaterWithFactory(inflater).inflate(R.layout.message_of_the_day_fab_layout, container, false);

		// Configure the Floating Action Button and its badge
		fabButton = (FloatingActionButton) findViewById(R.id.Btn_FAB_MOTD);
		fabBadge = (ImageButton) findViewById(R.id.Btn_FAB_MOTD_Badge);
		fabButton.setOnClickListener(this);
		// The badge gets the same listener, so a tap on either the badge or the button opens the
		// message.
		fabBadge.setOnClickListener(this);
		
		return this.rootView;
    }

	@Override
	public void onResume() {
		super.onResume();

		// Applied on every resume, so the tint and icon are set again each time the fragment comes
		// back to the foreground.
		fabButton.setBackgroundTintList(ColorConfig.createButtonTextColors(ThemeColors.getPrimaryColor()));
		if (Utils.isLoginConfigEnabled() == true) {
			fabButton.setImageResource(R.drawable.epoxy_motd_horn_icon);
		}
	}
}
