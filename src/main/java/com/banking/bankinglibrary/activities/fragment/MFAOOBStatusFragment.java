/*
 * Shows the final result of an out-of-band MFA check, taken from the "mfaKeySuccess" intent extra,
 * and sets up one shared layout for an accepted, denied or exceeded outcome. onActivityCreated
 * reads the extra, then updateView sets up the configured support phone number and picks one of
 * three state methods by a case-insensitive match on the status; any other value leaves the layout
 * as inflated. In the accepted state the main button restarts login; in the other two states it
 * clears the session state. Tapping the number either dials or asks for CALL_PHONE with request
 * code 5, whose answer comes back through onRequestPermissionsResult.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.Manifest;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.config.FiConfigs;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.bankinglibrary.utils.Utils;

import accounts.notifications.PermissionUtils;
import accounts.notifications.PlatformUtils;
import analytics.AnalyticsTracker;

public class MFAOOBStatusFragment extends LoginFragmentBase {

	/**
	 * Used as the main button's action in the denied and exceeded states, so the user leaves this
	 * screen by clearing the session state.
	 */
	public final View.OnClickListener backClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			clearSessionState();
		}
	};
	/**
	 * Stays null when the extra is absent; a null status matches none of the branches in
	 * updateView, because each comparison is called on the literal.
	 */
	public String mfaStatus;
	/**
	 * The success-state action: shows a wait message, dispatches 102 and restarts login.
	 * MFAPollStatusFragment.onPollResult runs the same sequence for users who are not first-time
	 * OOB users.
	 */
	public View.OnClickListener goToAccountListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showProgressMessage(R.string.Please_wait);
			dispatchEvent(102);
			restartLogin();

		}
	};

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, final int[] grantResults) {

		// 5 is the request code passed when the phone number is tapped; results for any other code
		// are ignored here.
		if (requestCode == 5) {
			// The pending flag is cleared before acting on the result, so a later tap on the
			// number can make a new request.
			PermissionUtils.setPermissionRequestPending(false);

			if (PermissionUtils.allGranted(grantResults)) {
				dialPhoneNumber();
			} else {
				PermissionUtils.showPermissionDeniedDialog(getActivity(), R.string.phonecall_permission_explanation_title,
						R.string.error_phonecall_permission_denied);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflated without a parent and kept in the inherited rootView field, which is also what
		// this method returns.
		View loginView = getThemedInflater(inflater).inflate(R.layout.mfa_response_layout, null);
		rootView = loginView;

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		// Runs after super.onActivityCreated, when the view from onCreateView already exists for
		// the lookups in updateView.
		readExtrasAndInit();

		setNavigationState(4);
	}

	public final void readExtrasAndInit() {

		if (getIntent().hasExtra("mfaKeySuccess")) {
			mfaStatus = getIntent().getStringExtra("mfaKeySuccess");
		}

		updateView();
		setProgressVisibility(false);
	}

	public final void updateView() {

		resetFragmentState();
		final Button btnCommon = findViewById(R.id.btn_common);
		final TextView txtHeader = findViewById(R.id.txt_header_text);
		final TextView txtInfo = findViewById(R.id.txt_info);
		// Read from the configuration on every call, and read again in dialPhoneNumber rather than
		// cached.
		final String phoneNumber = FiConfigs.getConfiguration(FISpecificConfiguration.class).getPhone().getPhoneNumber();

		final TextView txtNumber = findViewById(R.id.txt_phnum);
		ImageView imgHeader = findViewById(R.id.img_header);
		// The header image starts hidden; only showSuccessState makes it visible again.
		if (imgHeader != null) {
			imgHeader.setVisibility(View.GONE);
		}
		// The number row is handled only when the layout has it. A null or empty number hides the
		// whole row.
		if (findViewById(R.id.layout_number) != null) {
			final LinearLayout numlayout = findViewById(R.id.layout_number);
			if (phoneNumber != null && phoneNumber.length() > 0) {
				txtNumber.setText(Utils.formatPhoneNumber(phoneNumber));

				// Without telephony no click action is attached, and the number is shown as plain
				// black text.
				if (PlatformUtils.hasTelephony()) {
					txtNumber.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							if (!PermissionUtils.isPermissionRequestPending() &&
									PermissionUtils.hasPermission(getContext(), Manifest.permission.CALL_PHONE)) {
								PermissionUtils.requestPermissionFromFragment(MFAOOBStatusFragment.this,
										Manifest.permission.CALL_PHONE,
										5);
							} else {
								dialPhoneNumber();
							}
						}
					});
				} else {
					txtNumber.setTextColor(getResources().getColor(R.color.black));
				}
			} else {
				numlayout.setVisibility(View.GONE);
			}
		}
		// The literal is on the left, so a null mfaStatus gives false instead of throwing.
		if ("ACCEPTED".equalsIgnoreCase(mfaStatus)) {
			showSuccessState();
			AnalyticsTracker.trackState(IfsAppState.MFA_SUCCESS);

		} else if ("DENIED".equalsIgnoreCase(mfaStatus)) {
			showDeniedState(btnCommon, txtHeader, txtInfo);
			AnalyticsTracker.trackState(IfsAppState.MFA_LOGIN_DENIED);

		} else if ("EXCEEDED".equalsIgnoreCase(mfaStatus)) {
			showExceededState(btnCommon, txtHeader, txtInfo);
			AnalyticsTracker.trackState(IfsAppState.MFA_TOO_MANY_INVALID);
		}
	}

	public void showDeniedState(Button btnCommon, TextView txtHeader, TextView txtInfo) {

		btnCommon.setOnClickListener(backClickListener);
		btnCommon.setText(R.string.mfa_log_in_again);
		txtHeader.setText(R.string.mfa_login_denied);
		txtInfo.setText(R.string.mfa_denied_access);
		ImageView imgAttention = findViewById(R.id.img_attention);
		imgAttention.setVisibility(View.VISIBLE);

	}

	/**
	 * Unlike showDeniedState, this leaves the button text as the layout defines it.
	 */
	public void showExceededState(Button btnCommon, TextView txtHeader, TextView txtInfo) {
		btnCommon.setOnClickListener(backClickListener);
		txtHeader.setText(R.string.mfa_to_many_attempt);
		txtInfo.setText(R.string.mfa_login_again_info);
		ImageView imgAttention = findViewById(R.id.img_attention);
		imgAttention.setVisibility(View.VISIBLE);
	}

	/**
	 * Looks up its own views and hides the number row that updateView may have just shown. The
	 * info text is parsed as HTML.
	 */
	public void showSuccessState() {
		Button btnCommon = findViewById(R.id.btn_common);
		TextView txtHeader = findViewById(R.id.txt_header_text);
		TextView txtInfo = findViewById(R.id.txt_info);
		ImageView imgHeader = findViewById(R.id.img_header);
		btnCommon.setOnClickListener(goToAccountListener);
		btnCommon.setText(R.string.mfa_go_to_account);
		txtHeader.setText(R.string.mfa_success);
		txtInfo.setText(Html.fromHtml(Utils.getStringResource(R.string.mfa_important_info_1)));

		imgHeader.setVisibility(View.VISIBLE);
		LinearLayout numlayout = findViewById(R.id.layout_number);
		numlayout.setVisibility(View.GONE);
	}

	public final void dialPhoneNumber() {

		final String phoneNumber = FiConfigs.getConfiguration(FISpecificConfiguration.class).getPhone().getPhoneNumber();
		Utils.callPhone(phoneNumber);
	}

}
