/*
 * Shows static MFA security text and the support phone number taken from the configuration.
 * onActivityCreated calls populatePhoneNumber, which shows the number without brackets or dashes
 * and, where telephony exists, makes it tappable. A missing or empty number hides the number row
 * and its divider image. A tap may ask for CALL_PHONE with request code 5;
 * onRequestPermissionsResult dials if it is granted and otherwise shows a denial dialog.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.Manifest;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.config.FiConfigs;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.bankinglibrary.utils.Utils;

import accounts.notifications.PermissionUtils;
import accounts.notifications.PlatformUtils;

/**
 * Shows security information for the MFA flow together with the configured
 * phone number.
 */
public class MFASecurityInfoFragment extends LoginFragmentBase {

	@Override
	public boolean onNavigateBack() {

		// Dispatches 113 and reports the back event as handled.
		dispatchEvent(113);
		return true;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		populatePhoneNumber();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = getThemedInflater(inflater).inflate(R.layout.mfa_static_info_layout, null);
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, final int[] grantResults) {

		// 5 matches the request code used when the number is tapped; the pending flag is cleared
		// before dialing or showing the denial dialog.
		if (requestCode == 5) {
			PermissionUtils.setPermissionRequestPending(false);

			if (PermissionUtils.allGranted(grantResults)) {
				dialPhoneNumber();
			} else {
				PermissionUtils.showPermissionDeniedDialog(getActivity(), R.string.phonecall_permission_explanation_title,
						R.string.error_phonecall_permission_denied);
			}
		}
	}

	public final void populatePhoneNumber() {

		resetFragmentState();
		final String phoneNumber = FiConfigs.getConfiguration(FISpecificConfiguration.class).getPhone().getPhoneNumber();

		TextView txtNumber = findViewById(R.id.txt_phnum);
		if (phoneNumber != null && phoneNumber.length() > 0) {
			// Brackets and dashes are removed before formatting, so "(800)555-0100" becomes
			// "8005550100". Spaces are kept.
			txtNumber.setText(Utils.formatPhoneNumber(phoneNumber.replace("(", "").replace(")", "").replace("-", "")));

			if (PlatformUtils.hasTelephony()) {
				txtNumber.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						if (!PermissionUtils.isPermissionRequestPending() &&
								PermissionUtils.hasPermission(getContext(), Manifest.permission.CALL_PHONE)) {
							PermissionUtils.requestPermissionFromFragment(MFASecurityInfoFragment.this,
									Manifest.permission.CALL_PHONE,
									5);
						} else {
							dialPhoneNumber();
						}
					}
				});
			} else {
				// Without telephony the number has no click action and is shown in plain black.
				txtNumber.setTextColor(getResources().getColor(R.color.black));
			}
		} else {
			final LinearLayout numlayout = findViewById(R.id.layout_number);
			ImageView imgLine = findViewById(R.id.img_line);
			// The divider image is hidden with the row so no empty separator is left.
			imgLine.setVisibility(View.GONE);
			numlayout.setVisibility(View.GONE);
		}

	}

	public final void dialPhoneNumber() {

		// Dials the configured number as stored, brackets and dashes included, not the cleaned
		// display text.
		final String phoneNumber = FiConfigs.getConfiguration(FISpecificConfiguration.class).getPhone().getPhoneNumber();
		Utils.callPhone(phoneNumber);
	}
}
