/*
 * Waits for the out-of-band MFA result for a contact the user has already picked, by SMS or voice
 * call. onActivityCreated reads the id type, number, country code and channel from the intent,
 * fills in the channel wording, registers this fragment with AppSession under the static startTime
 * key and, on first creation only, may start PollStatusService. Results go to the onPollResult
 * callback, and onResume also replays the session's success container or error for requestType
 * through it. A result either moves on to MFAOOBStatusActivity or restarts login, and timeouts and
 * resend taps open dialogs built in createDialog. requestType uses -1 for "nothing pending". It
 * and the other static fields are shared by every instance and outlive fragment recreation.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.MFAAddChannelActivity;
import com.banking.bankinglibrary.activities.MFAConfirmIdActivity;
import com.banking.bankinglibrary.activities.MFAOOBStatusActivity;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.model.datacontainer.ClientCredentialDataContainer;
import com.banking.bankinglibrary.model.datacontainer.ClientCredentialSuccessDC;
import com.banking.bankinglibrary.model.datacontainer.MFADataContainer;
import com.banking.bankinglibrary.model.datacontainer.common.ContactInfo;
import com.banking.bankinglibrary.model.request.beans.InitOOBwithDestInfoObj;
import com.banking.bankinglibrary.model.request.beans.InitOOBwithNewDestInfoObj;
import com.banking.bankinglibrary.services.PollStatusService;
import com.banking.bankinglibrary.utils.Utils;

import mfa.MfaStatusFragment;

import app.session.AppSession;

import java.util.Timer;
import java.util.TimerTask;

import accounts.notifications.PlatformUtils;
import analytics.AnalyticsTracker;

/**
 * Shown after the contact has been confirmed. Waits for the out-of-band
 * authentication status, lets the user request the message or call again and
 * moves on to the next screen once a response arrives.
 */
public class MFAPollStatusFragment extends LoginFragmentBase implements MfaStatusFragment {

	/**
	 * Set once when the class loads, so every instance registers, and later clears, its listener
	 * under the same key.
	 */
	public static final long startTime = System.currentTimeMillis();

	/**
	 * Last message chosen by buildResendDialog; reset to null on first creation.
	 */
	public static String alertMessage;

	/**
	 * Set by showWrongCodeState so the SMS resend dialog shows the invalid-reply message. It is
	 * cleared by sendOobRequest, onLoginFlowDone and first creation.
	 */
	public static boolean invalidResponse = false;

	public String idType;

	/**
	 * true means SMS and false means a voice call. It is read only when the phoneNumber extra
	 * exists, and defaults to true if the channel extra is missing.
	 */
	public boolean smsChannel;

	public String phoneNumber;

	/**
	 * 0xFFFFFFFF is the int -1, the "no pending request" value that hasPendingMfaResult, onResume
	 * and the reset points all use.
	 */
	public static int requestType = 0xFFFFFFFF; 

	public String countryCode;

	/**
	 * Static, so a running timer survives recreation; onActivityCreated checks it on restore to
	 * post event 102 again.
	 */
	public static Timer resendTimer = null;

	@Override
	public void onResultCode(int eventType) {

		// Only code 101 is passed to the base class; all other result codes are dropped here.
		switch (eventType) {
		case 101:
			super.onResultCode(eventType);
			break;
		default:
			break;
		}

	}

	/**
	 * Nulling the field lets startResendTimer create a new timer. This is also called from the
	 * timer's own task.
	 */
	public final void cancelResendTimer() {

		if (resendTimer != null) {
			resendTimer.cancel();
			resendTimer = null;
		}
	}

	@Override
	public boolean onBackPressed() {

		// Back navigation reaches the base class only while no result is available. The event is
		// always reported as handled.
		if (!hasPendingMfaResult()) {
			super.onBackPressed();
		}
		return true;
	}

	/**
	 * Checks whether a result for the pending MFA request is already available.
	 * 
	 * @return true if a success container or a status other than initiated is
	 *         present.
	 */
	public final boolean hasPendingMfaResult() {

		final AppSession session = AppSession.getInstance();
		final ClientCredentialDataContainer ccdc = (ClientCredentialDataContainer) (session
				.getError(requestType) instanceof ClientCredentialDataContainer ? session.getError(requestType) : null);

		ClientCredentialSuccessDC ccsdc = (ClientCredentialSuccessDC) session
				.getDataContainer(ClientCredentialSuccessDC.class.getName());

		// With requestType -1 the answer is false whatever the session holds. Otherwise a success
		// container wins; failing that, an error container whose status is anything but
		// "INITIATED" counts. So "DENIED" gives true, "INITIATED" gives false, and a null status
		// gives true.
		if (requestType != -1) {
			if (ccsdc != null) {
				return true;
			} else if (ccdc != null) {
				if (!"INITIATED".equals(ccdc.getMFAStatus())) {

					return true;
				}
			}
		}
		return false;
	}

	public final void resendPoll() {

		// Order matters: stop the poll service, send the new request (which updates requestType),
		// then start the timer that shows progress. The button stays disabled until
		// onRequestDismissed or handleSessionTimeout enables it again.
		Intent intent;
		intent = new Intent(context, PollStatusService.class);
		stopService(intent);

		sendOobRequest();
		startResendTimer();
		final Button btnSend = findViewById(R.id.btn_sendAgain);
		btnSend.setEnabled(false);

	}

	public final void readExtrasAndInit() {

		if (getIntent().hasExtra("keyIdType")) {
			idType = getIntent().getStringExtra("keyIdType");
		}
		if (getIntent().hasExtra("phoneNumber")) {
			phoneNumber = getIntent().getStringExtra("phoneNumber");
		}

		if (getIntent().hasExtra("countryCode")) {
			countryCode = getIntent().getStringExtra("countryCode");
		}

		// Read protocol(phone channel)
		if (getIntent().hasExtra("phoneNumber")) {
			smsChannel = getIntent().getBooleanExtra("keyProtocalStatus", true);
		}
		// Runs after all the extras are read, because the texts depend on smsChannel, countryCode
		// and phoneNumber.
		updateDescriptionText();
		resetFragmentState();
		setProgressVisibility(false);
	}

	/**
	 * true when the session's MFA container lists at least one display number. buildTimeoutDialog
	 * uses it to choose between the confirm-id and add-channel screens.
	 */
	public final boolean hasDisplayNumbers() {

		final MFADataContainer mfaData = ((MFADataContainer) AppSession.getInstance().getDataContainer(
				MFADataContainer.class.getName()));
		return mfaData.getDisplayNumberList().size() >= 1;
	}

	public final void clearPollStatus() {

		// Registers null in place of this fragment under the shared startTime key, the same call
		// clearListeners makes.
		AppSession.getInstance().registerListener(startTime, null);
	}

	/**
	 * Builds one of two request shapes. With an id type it sends InitOOBwithDestInfoObj with an
	 * SMS or VOICE channel type. Without one it describes a new, inactive, non-default contact.
	 * requestType is taken from the request, so later session lookups look for that request's
	 * error.
	 */
	public final void sendOobRequest() {

		if (idType != null) {
			InitOOBwithDestInfoObj initObj = new InitOOBwithDestInfoObj();
			initObj.setIdType(idType);
			if (smsChannel) {
				initObj.setChannelType("SMS");
			} else {
				initObj.setChannelType("VOICE");
			}
			initObj.setContactInfo(phoneNumber);
			requestType = initObj.getRequestType();
			sendRequest(initObj, true);
		} else {
			ContactInfo contactInfo = new ContactInfo();
			contactInfo.setDefault(false);
			contactInfo.setActivated(false);
			contactInfo.setNickname(Utils.getStringResource(R.string.cellphone));
			// Set the channel to request appropriate SMS or Call back.
			if (smsChannel) {
				contactInfo.setProtocol("SMS");
			} else {
				contactInfo.setProtocol("VOICE");
			}
			contactInfo.setContactInfo(phoneNumber);
			if (!TextUtils.isEmpty(countryCode)) {
				// Only the plus sign is removed, so "+44" is sent as "44"; a null or empty country
				// code is left out.
				contactInfo.setCountryCode(countryCode.replace("+", ""));
			}

			InitOOBwithNewDestInfoObj initObj = new InitOOBwithNewDestInfoObj();
			initObj.addContactInfo(contactInfo);
			requestType = initObj.getRequestType();
			sendRequest(initObj, true);

		}
		// A fresh request clears the wrong-reply state, and the description is redrawn without the
		// attention icon.
		invalidResponse = false;
		updateDescriptionText();
	}

	/**
	 * Set the visibility of the attention icon display when a message
	 * delivery fails.
	 */
	public void setAttentionVisibility(int visibility) {

		((ImageView) findViewById(R.id.img_attention)).setVisibility(visibility);
	}

	public void setResendButtonText(Button btnSendAgain) {

		// The content description is set to the same text so accessibility services read the new
		// label.
		btnSendAgain.setText(Utils.getStringResource(R.string.mfa_text_again));
		btnSendAgain.setContentDescription(Utils.getStringResource(R.string.mfa_text_again));
	}

	public void showWrongCodeState() {

		Button btnSendAgain = findViewById(R.id.btn_sendAgain);
		btnSendAgain.setOnClickListener(this);

		TextView tv = findViewById(R.id.txt_header_text);
		TextView tv_messageHeader = findViewById(R.id.txt_messageHeader);
		TextView tv_inOrderText = findViewById(R.id.txt_messageText);
		RelativeLayout descriptionParent = findViewById(R.id.descriptionParent);
		// The flag is set for either channel, but the screen only changes for SMS.
		invalidResponse = true;
		if (smsChannel) {
			descriptionParent.setBackgroundDrawable(getResources().getDrawable(R.drawable.text_us));
			tv.setText(Utils.getStringResource(R.string.mfa_alert_title_wrong_code));
			setResendButtonText(btnSendAgain);
			tv_messageHeader.setText(R.string.mfa_try_again_escalation);
			tv_inOrderText.setText(R.string.mfa_text_message_invalid_response);

			setAttentionVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPollResult(String MFAStatus, Message msg) {

		// A null status is ignored completely and leaves requestType unchanged.
		if (MFAStatus != null) {
			if (MFAStatus.equalsIgnoreCase("ACCEPTED")) {
				final MFADataContainer mfaData = ((MFADataContainer) AppSession.getInstance().getDataContainer(
						MFADataContainer.class.getName()));
				// First-time OOB users go to the status screen, which also gets the number; others
				// restart login the same way MFAOOBStatusFragment's success button does.
				if (mfaData.isFirstTimeOOBUser()) {
					clearPollStatus();
					Intent intent = new Intent(context, MFAOOBStatusActivity.class);
					intent.putExtra("mfaKeySuccess", MFAStatus);
					intent.putExtra("phoneNumber", phoneNumber);
					startLoginActivity(intent);
				}

				else {
					showProgressMessage(R.string.Please_wait);
					dispatchEvent(102);
					restartLogin();
				}

			} else if (MFAStatus.equalsIgnoreCase("DENIED")) {
				clearPollStatus();
				Intent intent = new Intent(context, MFAOOBStatusActivity.class);
				intent.putExtra("mfaKeySuccess", MFAStatus);
				startLoginActivity(intent);
			} else if (MFAStatus.equalsIgnoreCase("EXCEEDED")) {
				// On Too many invalid attempts cancel poll.
				clearPollStatus();
				Intent intent = new Intent(context, MFAOOBStatusActivity.class);
				intent.putExtra("mfaKeySuccess", MFAStatus);
				startLoginActivity(intent);
			} else if (MFAStatus.equalsIgnoreCase("TIMEDOUT")) {
				// 1001 is the id createDialog maps to the timeout dialog.
				dispatchEvent(1001);
			} else if (MFAStatus.equalsIgnoreCase("INVALID")) {
				showWrongCodeState();

			} else if (msg != null) {
				// Statuses not matched above are passed to the base class only when a service
				// message came with them, so onResume's replays, which pass null, stop here.
				super.handleServiceMessage(msg);
			}
			// Clearing the pending type after any non-null status stops onResume from replaying
			// the same result on the next resume.
			requestType = -1;

		}

	}

	/**
	 * Update description text based on the options used for contact
	 * dialog.
	 */

	public void updateDescriptionText() {

		Button btnSendAgain = findViewById(R.id.btn_sendAgain);
		// The click listener is bound again and the attention icon hidden on every call, so a new
		// request undoes showWrongCodeState.
		btnSendAgain.setOnClickListener(this);

		TextView header = findViewById(R.id.txt_header_text);
		TextView descHeader = findViewById(R.id.txt_messageHeader);
		TextView descText = findViewById(R.id.txt_messageText);
		TextView awhile = findViewById(R.id.txt_awhileText);
		RelativeLayout descriptionParent = findViewById(R.id.descriptionParent);
		ImageView attentionIcon = findViewById(R.id.img_attention);
		attentionIcon.setVisibility(View.GONE);

		// The country code is joined with a space when present: "+44" and "123" give "+44 123"
		// before formatting; otherwise only the number is formatted.
		String mobileNumber = Utils.formatPhoneNumber(!TextUtils.isEmpty(countryCode) ? countryCode + " " + phoneNumber
				: phoneNumber);

		if (smsChannel) {
			header.setText(Utils.getFormattedString(R.string.mfa_text_you_at, mobileNumber));

			btnSendAgain.setText(Utils.getStringResource(R.string.mfa_text_again));
			btnSendAgain.setContentDescription(Utils.getStringResource(R.string.mfa_text_again));
			awhile.setText(Utils.getStringResource(R.string.mfa_been_awhile_text));
			descHeader.setText(Utils.getStringResource(R.string.mfa_text_us_back));
			descText.setText(Utils.getStringResource(R.string.mfa_text_message));

			AnalyticsTracker.trackState(IfsAppState.MFA_TEXTED_YOU);
		} else {
			header.setText(Utils.getFormattedString(R.string.mfa_calling_you_at, mobileNumber));

			btnSendAgain.setText(Utils.getStringResource(R.string.mfa_call_again));
			btnSendAgain.setContentDescription(Utils.getStringResource(R.string.mfa_call_again));
			awhile.setText(Utils.getStringResource(R.string.mfa_been_awhile_call));
			descHeader.setText(Utils.getStringResource(R.string.mfa_call_coming));
			descText.setText(Utils.getStringResource(R.string.mfa_call_message));

			AnalyticsTracker.trackState(IfsAppState.MFA_CALLED_YOU);
		}

	}

	public final Dialog buildResendDialog() {

		// The initial value is overwritten in both branches below.
		int resourceId = R.string.mfa_text_me_again;
		if (smsChannel) {
			// Only the SMS channel has a separate message after an invalid reply; the voice
			// message is always the same.
			if (invalidResponse) {
				alertMessage = Utils.getStringResource(R.string.mfa_invalid_text_msg);
			} else {
				alertMessage = Utils.getStringResource(R.string.mfa_allow_text_msg);
			}
			resourceId = R.string.mfa_text_me_again;

		} else {
			alertMessage = Utils.getStringResource(R.string.mfa_allow_call_msg);
			resourceId = R.string.mfa_call_again;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(PlatformUtils.identityContext(getActivity()));
		builder.setMessage(alertMessage)
				.setPositiveButton(resourceId, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						dismissDialogs();
						// Dialogs are dismissed first, then resendPoll sends the new request and
						// starts the resend timer.
						resendPoll();
					}
				})
				.setNegativeButton(R.string.ActionSheetButton_Cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						dismissDialogs();

					}
				});
		return builder.create();
	}

	public final void startResendTimer() {

		// The progress message fits the channel, so it reads "sending" for SMS and "calling" for
		// voice.
		if (smsChannel) {
			showProgressMessage(R.string.mfa_sending_again);
		} else {
			showProgressMessage(R.string.mfa_calling_again);
		}
		dispatchEvent(102);
		// Show sending progress message during the interval till it gets
		// replaced
		// by dialog message.

		if (resendTimer == null) {
			resendTimer = new Timer();
			resendTimer.schedule(new TimerTask() {
				@Override
				public void run() {

					// java.util.Timer runs this on its own background thread, not the main thread.
					dismissDialogs();
					cancelResendTimer();
				}
			}, (long) Utils.getIntegerResource(R.integer.mfa_dialog_duration));
		}
	}

	public final Dialog buildTimeoutDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(PlatformUtils.identityContext(getActivity()));
		builder.setTitle(R.string.mfa_alert_title_sorry);
		builder.setIcon(Utils.resolveDrawableForTablet(PlatformUtils.getDialogIconResId()));
		builder.setMessage(R.string.mfa_didnt_get_respose_in_time);
		// Not cancelable, so the only way out is the try-again button.
		builder.setCancelable(false).setPositiveButton(Utils.getStringResource(R.string.mfa_try_again),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						dismissDialogs();
						if (hasDisplayNumbers()) {

							// Both targets get keyTryAgain; the add-channel path also passes
							// activityType 3.
							Intent newIntent = new Intent(context,
									MFAConfirmIdActivity.class);
							newIntent.putExtra("keyTryAgain", true);
							launchActivityWithOptions(newIntent, true, true);
						} else {

							Intent newIntent = new Intent(context,
									MFAAddChannelActivity.class);
							newIntent.putExtra("keyTryAgain", true);
							newIntent.putExtra("activityType", 3);
							launchActivityWithOptions(newIntent, true, true);

						}
					}
				});
		return builder.create();
	}

	public final void startPollService() {

		Intent pollService = new Intent(context, PollStatusService.class);
		startService(pollService);
	}

	@Override
	public void tearDown() {

		// Listeners are cleared first, then the login-flow state is cleared, before the base
		// teardown.
		clearListeners();
		onLoginFlowDone();
		super.tearDown();
	}

	@Override
	public boolean onNavigateBack() {

		dispatchEvent(113);
		return true;
	}

	@Override
	public void clearListeners() {

		AppSession.getInstance().registerListener(startTime, null);
		super.clearListeners();
	}

	@Override
	public void onLoginFlowDone() {

		// Removes the success container and clears the session error for 1028, the request type
		// set on first creation, so a later check does not see an old result. Also clears the
		// invalid-reply flag.
		AppSession.getInstance().removeDataContainer(ClientCredentialSuccessDC.class.getName());
		AppSession.getInstance().setError(1028, null);
		invalidResponse = false;
		super.onLoginFlowDone();
	}

	@Override
	public void setRequestType(int type) {

		requestType = type;
	}

	/**
	 * Re-enables the resend button and resets the pending request type.
	 */
	@Override
	public boolean onRequestDismissed() {

		((Button) findViewById(R.id.btn_sendAgain)).setEnabled(true);
		requestType = -1;
		return super.onRequestDismissed();

	}

	@Override
	public void clearSessionState() {

		// Stops the timer and the poll service and marks nothing pending before the base class
		// clears its own state.
		cancelResendTimer();
		Intent intent = new Intent(context, PollStatusService.class);
		stopService(intent);
		requestType = -1;
		super.clearSessionState();
	}

	@Override
	public void handleSessionTimeout() {

		super.handleSessionTimeout();
		((Button) findViewById(R.id.btn_sendAgain)).setEnabled(true);
		startService(new Intent(context, PollStatusService.class));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		readExtrasAndInit();
		// Registered after readExtrasAndInit, so the texts are in place before any result arrives.
		AppSession.getInstance().registerListener(startTime, this);

		if (savedInstanceState == null) {
			/**
			 * Start the poll status service only on first creation.
			 */
			if (getIntent().hasExtra("START_POLL_SERVICE")) {
				startPollService();
				// Removing the extra keeps another read of the same intent from starting the
				// service a second time.
				getIntent().removeExtra("START_POLL_SERVICE");
			}
			// First creation expects the 1028 result, the error slot that onLoginFlowDone clears.
			requestType = 1028;
			alertMessage = null;
			invalidResponse = false;
		} else {
			if (resendTimer != null) {
				// On restore with a timer still running, event 102 is posted again, matching the
				// dispatch in startResendTimer.
				postEvent(102);
			}
		}
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.btn_sendAgain) {
			// 1002 is the id createDialog maps to the resend dialog.
			dispatchEvent(1002);
		} else {
			super.onClick(v);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = getThemedInflater(inflater).inflate(R.layout.mfa_poll_status_layout, null);
		return rootView;
	}

	@Override
	public void onResume() {

		super.onResume();
		final AppSession session = AppSession.getInstance();
		final ClientCredentialDataContainer ccdc = (ClientCredentialDataContainer) (session
				.getError(requestType) instanceof ClientCredentialDataContainer ? session.getError(requestType) : null);
		ClientCredentialSuccessDC ccsdc = (ClientCredentialSuccessDC) session
				.getDataContainer(ClientCredentialSuccessDC.class.getName());

		// Replays the session state through onPollResult. A success container counts as ACCEPTED;
		// otherwise an error container's status is used, unless its attempt count is positive.
		if (requestType != -1) {
			if (ccsdc != null) {
				onPollResult("ACCEPTED", null);
			} else if (ccdc != null) {
				// A positive attempt count is handled as an invalid response.
				if (ccdc.getAttemptCount() > 0) {
					onPollResult("INVALID", null);
					AnalyticsTracker.trackState(IfsAppState.MFA_INVALID_RESPONSE);
				} else {
					onPollResult(ccdc.getMFAStatus(), null);
				}
			}
		}

	}

	@Override
	public Dialog createDialog(int id) {

		// Any open dialog is dismissed before a new one is built, so at most one of these dialogs
		// is shown at a time.
		dismissDialogs();
		Dialog dlg;
		switch (id) {

		case 1001:
			dlg = buildTimeoutDialog();
			break;
		case 1002:
			dlg = buildResendDialog();
			break;
		default:
			dlg = super.createDialog(id);
		}
		return dlg;
	}

}
