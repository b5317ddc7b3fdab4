/*
 * Shows either a phone-number form or the channel-list fragment, then turns a typed number into a
 * contact request for a new second-factor destination. The number form's buttons call
 * sendNewNumber, which builds the request and a poll intent and hands sending to
 * MFAConfirmIdActivity.send. The reply comes back through onNetworkEvent, which passes the stored
 * request id and poll intent to MFAConfirmIdActivity.onSent. The two fields carry state between
 * the send and the reply.
 */
package com.banking.bankinglibrary.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import analytics.AnalyticsTracker;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.datacontainer.MFADataContainer;
import com.banking.bankinglibrary.model.datacontainer.common.ContactInfo;
import com.banking.bankinglibrary.model.request.beans.InitOOBwithNewDestInfoObj;
import com.banking.bankinglibrary.tab.components.PhoneTextView;
import com.banking.bankinglibrary.utils.Utils;

import app.session.AppSession;

/**
 * The user's MFA phone numbers at the second factor: the list to edit them (MFAUpdateChannelFragment),
 * or, to add one (activityType 1, or no numbers yet) or edit one (activityType 2, keyIdType names the
 * number replaced), the number field: text me / call me sends the request to the new number
 * (InitOOBwithNewDest, 1026) and MFAPollStatusActivity waits for its answer.
 */
public class MFAAddChannelActivity extends MFAAddChannelActivityBase implements NetworkEventListener {

	/**
	 * Both fields are set only by sendNewNumber; a network event arriving before any send hands
	 * onSent a null intent and a request id of 0.
	 */
	public Intent pollIntent;
	public long requestId;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MFADataContainer mfaData = AppSession.getInstance().getDataContainer(MFADataContainer.class.getName());
		// The form is chosen whenever an activityType extra exists at all, whatever its value, or
		// when there is no MFA container or its number list is empty.
		final boolean numberForm = getIntent().hasExtra("activityType") || mfaData == null
				|| mfaData.getDisplayNumberList().isEmpty();
		final int mfaAddChannelXml = numberForm ? R.layout.mfa_add_number_activity : R.layout.mfa_add_channel_activity;

		actionBar.setNavigationEnabled(false);
		actionBar.setUpIndicator(R.drawable.drawer_no_back_icon);
		actionBar.setTitleText(Utils.getStringResource(R.string.mfa_secure_login));
		// The number form hosts no fragment, so no fragment ids are passed for it.
		setupLayout(mfaAddChannelXml, numberForm ? null : new int[] {R.id.fragment_mfaAddChannel});
		if (numberForm) {
			((TextView) findViewById(R.id.tfrAmntEditTxt)).setText(getIntent().getStringExtra("phoneNumber"));
			findViewById(R.id.btn_text_me).setOnClickListener(v -> sendNewNumber(true));
			findViewById(R.id.btn_call_me).setOnClickListener(v -> sendNewNumber(false));
		}

		final View tfrAmntEditTxt = findViewById(R.id.tfrAmntEditTxt);

		// Focus is requested only on first creation, not when the activity is rebuilt from saved
		// state.
		if (tfrAmntEditTxt != null && tfrAmntEditTxt instanceof PhoneTextView && savedInstanceState == null) {
			((PhoneTextView) tfrAmntEditTxt).requestInputFocus();
		}
	}

	/** Asks the bank to send the request to the number entered (InitOOBwithNewDest, 1026). */
	public final void sendNewNumber(boolean sms) {
		// Keeps digits only, so "(555) 010-0199" becomes "5550100199".
		String number = ((TextView) findViewById(R.id.tfrAmntEditTxt)).getText().toString().replaceAll("[^0-9]", "");
		ContactInfo contact = new ContactInfo();
		// Without a keyIdType extra the ID type is null, as when adding rather than replacing a
		// number.
		contact.setIDType(getIntent().getStringExtra("keyIdType"));
		contact.setContactInfo(number);
		contact.setProtocol(sms ? "SMS" : "VOICE");
		contact.setNickname(Utils.getStringResource(R.string.cellphone));
		InitOOBwithNewDestInfoObj infoObj = new InitOOBwithNewDestInfoObj();
		infoObj.addContactInfo(contact);

		pollIntent = new Intent(this, MFAPollStatusActivity.class);
		pollIntent.putExtra("phoneNumber", number);
		// true means SMS was chosen, false means a voice call.
		pollIntent.putExtra("keyProtocalStatus", sms);
		pollIntent.putExtra("START_POLL_SERVICE", true);
		requestId = MFAConfirmIdActivity.send(this, infoObj);
	}

	@Override
	public void onNetworkEvent(Message msg) {
		MFAConfirmIdActivity.onSent(this, requestId, pollIntent, msg);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);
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
		AnalyticsTracker.trackActivityStart(this);
		AnalyticsTracker.trackState(IfsAppState.MFA_ADD_NEW_NUMBER);
	}
}
