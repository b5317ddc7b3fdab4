/*
 * Shows the message of the day as a card whose whole root view is clickable. onCreateView binds
 * the text, badge and themed button. refreshView shows the card with HTML-rendered text while
 * MessageOfTheDayManager reports a message, hides it otherwise, and sets the unread badge. A tap
 * records an analytics state chosen by read status, then marks the message shown, opens it and
 * hides the badge.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.utils.ColorConfig;
import com.banking.bankinglibrary.utils.Utils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import accounts.notifications.MessageOfTheDayManager;
import accounts.notifications.PlatformUtils;

import theme.ThemeColors;

import analytics.AnalyticsTracker;

public class MessageOfTheDayCardFragment extends MessageOfTheDayFragment {
	public TextView motdText;
	public ImageButton badgeButton;
	public FloatingActionButton motdFab;
	
	@Override
	public void refreshView() {
		if (MessageOfTheDayManager.isAvailable()) {
			this.rootView.setVisibility(View.VISIBLE);
			// Html.fromHtml renders any markup in the message instead of showing it as raw text.
			motdText.setText(Html.fromHtml(MessageOfTheDayManager.getMessage()));
			
			if (MessageOfTheDayManager.isUnread()) {
				badgeButton.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the badge's space so the card does not shift, whereas GONE on
				// the root removes the whole card.
				badgeButton.setVisibility(View.INVISIBLE);
			}
		} else {
			this.rootView.setVisibility(View.GONE);
		}
	}

	public void trackMotdClick() {
		// Read status is checked before markAsShown in onClick, so a tap on an unread message
		// records the FIRST state.
		if (MessageOfTheDayManager.isUnread()) {
			AnalyticsTracker.trackState(IfsAppState.TRACK_MESSAGE_OF_THE_DAY_MESSAGE_CENTER_FIRST);
		} else {
			AnalyticsTracker.trackState(IfsAppState.TRACK_MESSAGE_OF_THE_DAY_MESSAGE_CENTER);
		}
	}

	@Override
	public void onClick(View v) {
		trackMotdClick();
		MessageOfTheDayManager.markAsShown();
		MessageOfTheDayManager.openMessage(PlatformUtils.identityContext(this.getActivity()), this);
		badgeButton.setVisibility(View.INVISIBLE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated against container with attachToRoot false, so the fragment framework attaches
		// the view itself.
		this.rootView = inflaterWithFactory(inflater).inflate(R.layout.message_of_the_day_card_layout, container, false);
		
		badgeButton = (ImageButton) this.findViewById(R.id.Btn_Card_MOTD_Badge);
		motdText = (TextView) this.findViewById(R.id.Text_Card_MOTD);
		motdFab = (FloatingActionButton) this.findViewById(R.id.Btn_Card_MOTD);

		// The button tint comes from the theme's primary color on each view creation.
		motdFab.setBackgroundTintList(ColorConfig.createButtonTextColors(ThemeColors.getPrimaryColor()));
		if (Utils.isLoginConfigEnabled() == true) {
			// With login config enabled the layout's default icon is replaced.
			motdFab.setImageResource(R.drawable.epoxy_motd_horn_icon);
		}

		// The listener is on the root, so a tap anywhere on the card opens the message.
		this.rootView.setOnClickListener(this);
		return this.rootView;
	}
}
