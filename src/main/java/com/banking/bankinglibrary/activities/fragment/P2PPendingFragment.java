/*
 * Shows a pending P2P payment built from the fragment's arguments and offers cancel, call and
 * view-activity actions. onActivityCreated takes the hosting P2PActivity, and
 * populateFromArguments binds and fills the views. A cancel tap sends REQUEST_P2P_CANCEL_PAYMENT
 * through the activity with paymentId, and onDialogResult for that request removes the payment
 * locally and refreshes. A call tap may first request CALL_PHONE with request code 5, which
 * onRequestPermissionsResult completes by dialing. A timed-out payment shows only the
 * view-activity action.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.P2PActivity;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.controller.BaseErrorFragment;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PFIDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PPaymentStatusEnum;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PPaymentsDataContainer;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;
import com.banking.bankinglibrary.utils.Utils;

import analytics.AnalyticsTracker;

import accounts.notifications.PermissionUtils;
import accounts.notifications.PlatformUtils;

public class P2PPendingFragment extends BaseErrorFragment
{

	/**
	 * Set in onActivityCreated by a cast, so the host must be a P2PActivity; every handler here
	 * uses it.
	 */
	public P2PActivity p2pActivity;
	public TextView fromAccountView;
	public TextView deliveryInfoView;
	public TextView infoView;
	public TextView toView;
	public TextView amountView;
	public TextView queryView;
	public Button cancelButton;
	public Button callButton;
	public Button viewActivityButton;
	/**
	 * Read from the arguments; cancelPayment sends it, and onDialogResult removes the payment with
	 * this id.
	 */
	public String paymentId;

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		p2pActivity = (P2PActivity) getActivity();
		p2pActivity.refreshFragmentContent();
		populateFromArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		inflater = inflaterWithFactory(inflater);
		rootView = inflater.inflate(R.layout.p2p_pending_fragment_layout, null);
		return rootView;
	}

	@Override
	public void onDialogResult(int msgId, Bundle bundle, boolean success)
	{
		super.onDialogResult(msgId, bundle, success);
		// Request 1041 cancels the payment; drop it from the local list and refresh
		if (BaseRequestCreator.REQUEST_P2P_CANCEL_PAYMENT == msgId)
		{
			p2pActivity.removeItem(msgId);
			P2PPaymentsDataContainer payments = getPaymentsDataContainer();

			// The payments container may be absent; then only the activity reset and refresh run.
			if (payments != null)
			{
				payments.removePayment(paymentId);
			}
			p2pActivity.resetFragment();
			p2pActivity.hasPendingChanges();
			p2pActivity.refreshFragmentContent();
		}
	}

	public final void bindViews()
	{
		fromAccountView = findView(R.id.p2p_pending_from_account);
		deliveryInfoView = findView(R.id.p2p_pending_delivery_info);
		infoView = findView(R.id.p2p_pending_info);
		toView = findView(R.id.p2p_pending_to);
		amountView = findView(R.id.p2p_pending_amount);
		queryView = findView(R.id.p2p_pending_query);
		cancelButton = findView(R.id.p2p_pending_cancel_button);
		callButton = findView(R.id.p2p_pending_call_button);
		viewActivityButton = findView(R.id.p2p_pending_view_activity_button);
	}

	public final void populateFromArguments()
	{
		// Views are bound here rather than in onCreateView, so this must run after the view
		// exists.
		setButtonBarMode(0);
		bindViews();

		String toFirstname = getArguments().getString("P2P_TO_FIRSTNAME");
		String toLastname = getArguments().getString("P2P_TO_LASTNAME");
		P2PPaymentStatusEnum pendingStatus = (P2PPaymentStatusEnum) getArguments().getSerializable("P2P_PAYMENT_STATUS");
		String fromAccount = getArguments().getString("P2P_FROM_ACCOUNT");
		String deliverSpeed = getArguments().getString("P2P_DELIVERY_SPEED");
		String fromDisplayAccountNumber = getArguments().getString("P2P_DISPLAY_ACCOUNT_NUMBER");
		String amount = getArguments().getString("P2P_SENDMONEY_AMOUNT");
		String recipientDetails = getArguments().getString("P2P_SENT_TO_TOKEN");

		paymentId = getArguments().getString("P2P_PAYMENT_ID");

        boolean sendMoeyOperationTimedOut = getArguments().getBoolean("P2P_PAYMENT_TIMEOUT_ERROR");

		// Builds the recipient line. For example, first name Ann, last name Lee and token TOKEN
		// give "Ann Lee TOKEN"; a missing first name gives " Lee TOKEN" with a leading space.
		String to = "";

		if (!TextUtils.isEmpty(toFirstname)) {
			to += toFirstname;
		}

		if (!TextUtils.isEmpty(toLastname)) {
			to += " " + toLastname;
		}
		to += " " + recipientDetails;


		viewActivityButton.setOnClickListener(createActivityClickListener());


        // A timed-out payment shows the timeout text and hides the query, cancel and call
        // controls, keeping view activity. Otherwise, cancel and call are wired, the
        // risk-mitigation texts shown and view activity hidden.
        if (sendMoeyOperationTimedOut) {
            infoView.setText(Utils.getStringResource(R.string.p2p_pending_screen_info_CE_timeout_error));
            queryView.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            callButton.setVisibility(View.GONE);
        } else {
            cancelButton.setOnClickListener(new CancelClickListener());
            callButton.setOnClickListener(new PhoneCallClickListener());

            infoView.setText(Utils.getStringResource(R.string.p2p_pending_screen_info_risk_mitigation));
            queryView.setText(Utils.getStringResource(R.string.p2p_pending_screen_query_risk_mitigation));

            viewActivityButton.setVisibility(View.GONE);

        }

		// The raw amount argument goes through formatCurrency before it fills the amount template.
		amountView.setText(Utils.getFormattedString(R.string.p2p_payment_detail_amount, Utils.formatCurrency(amount)));

		toView.setText(Utils.getFormattedString(R.string.p2p_payment_detail_to, to));
		deliveryInfoView.setText(Utils.getFormattedString(R.string.p2p_payment_detail_deliver_in, deliverSpeed));
		// The account name and display number are joined with a single space.
		fromAccountView.setText(Utils.getFormattedString(R.string.p2p_payment_detail_from, fromAccount + " " + fromDisplayAccountNumber));

		p2pActivity.showFragmentMessage(Utils.getStringResource(R.string.p2p_pay_tab_tag));
	}

	@Override
	public boolean handleBackPressed()
	{
		// The activity's fragment is reset before the base class handles back.
		p2pActivity.resetFragment();
		return super.handleBackPressed();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Code 5 matches the request made by PhoneCallClickListener; the pending flag that
		// listener checks is cleared first.
		if (requestCode == 5) {
			PermissionUtils.setPermissionRequestPending(false);
			// On grant, the institution's phone number is dialed if the FI container exists; on
			// denial, an explanation dialog is shown.
			if (PermissionUtils.allGranted(grantResults)) {
				P2PFIDataContainer p2PFIDataContainer = getFiDataContainer();
				if (p2PFIDataContainer != null) {
					Utils.callPhone(p2PFIDataContainer.getPhoneNumber());
				}
			} else {
				//permission has been denied
				PermissionUtils.showPermissionDeniedDialog(getActivity(), R.string.phonecall_permission_explanation_title, R.string.error_phonecall_permission_denied);
			}
		}
	}

	public final void cancelPayment()
	{
		Bundle bundle = new Bundle();
		// The payment id travels under p2p_key_contact_id; the result comes back to onDialogResult
		// under the same request id.
		bundle.putString("p2p_key_contact_id", paymentId);
		p2pActivity.updateFragment(BaseRequestCreator.REQUEST_P2P_CANCEL_PAYMENT, bundle, true);
		AnalyticsTracker.trackState(IfsAppState.TRACK_POPMONEY_ACTIVITY_CANCELLED_PAYMENT);
	}

	public final View.OnClickListener createActivityClickListener()
	{
		// View activity resets the activity's fragment and refreshes its content.
		View.OnClickListener listener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				p2pActivity.resetFragment();
				p2pActivity.hasPendingChanges();
				p2pActivity.refreshFragmentContent();
			}
		};

		return listener;
	}

	public final class CancelClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(final View v)
		{
			cancelPayment();
		}
	}

	public final class PhoneCallClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// An ActivityNotFoundException from the call is caught and only logged.
			try
			{
				P2PFIDataContainer fiDataContainer = getFiDataContainer();

				if (fiDataContainer != null)
				{
					String phoneNumber = fiDataContainer.getPhoneNumber();

					// Nothing happens without an FI container, a non-empty phone number and
					// telephony support.
					if (!TextUtils.isEmpty(phoneNumber) && PlatformUtils.hasTelephony())
					{

						if (!PermissionUtils.isPermissionRequestPending() && PermissionUtils.hasPermission(getContext(), Manifest.permission.CALL_PHONE)) {
							PermissionUtils.requestPermissionFromFragment(P2PPendingFragment.this, Manifest.permission.CALL_PHONE, 5);
						} else {
							Utils.callPhone(phoneNumber);
						}
					}
				}
			}
			catch (ActivityNotFoundException e)
			{
				Utils.logDebug("debug", "Call failed" + e.getMessage());
			}
		}
	}

}
