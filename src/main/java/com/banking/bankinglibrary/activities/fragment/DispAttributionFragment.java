/*
 * Checks the attribution and Google Play services state when the activity is created and shows at
 * most one dialog, chosen by a fixed order of checks. Each dialog leads to
 * handleAttributionResult: through the OK button, through cancelling the Play services dialog, or
 * through a dismiss flag that onResume consumes. handleAttributionResult routes home when logged
 * in, or starts BaseFragment's intent when not, only if the launching intent had extras, and then
 * always finishes the fragment. The back key goes there as well.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.controller.BaseFragment;
import com.banking.bankinglibrary.utils.HomeNavigation;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import routing.RouterInterface;

import attribution.AttributionStatus;

import accounts.notifications.PlatformUtils;

import app.session.AppSession;

/**
 * Checks Google Play services and attribution state and shows the matching dialog.
 */
public class DispAttributionFragment extends BankingDialogFragment
{
	public RouterInterface attributionHelper;
	/**
	 * Set when the Play services dialog is dismissed and consumed once in onResume, so routing
	 * waits until the user returns from that flow.
	 */
	public boolean resumePending = false;

	public DispAttributionFragment()
	{
		super();
	}

	public Dialog createAlertDialog(final int resTitle, final int resMsg)
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PlatformUtils.identityContext(getActivity()));
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setNeutralButton(R.string.okStatus, new NeutralButtonListener());
		alertDialogBuilder.setTitle(resTitle);
		alertDialogBuilder.setMessage(resMsg);

		return alertDialogBuilder.create();
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		if (!AppSession.getInstance().isLoggedIn()){
			setNavigationVisibility(View.GONE);
		}
		else{
			setNavigationVisibility(View.VISIBLE);
		}
		final TextView attributionText = (TextView) findViewInLayout(R.id.attribution_text);
		// The deprecated case only sets the text and shows no dialog. The other checks run only on
		// first creation, so recreation with saved state does not show a dialog again.
		final boolean hasDeprecated = AttributionStatus.isDeprecated(context);
		if(hasDeprecated){
			attributionText.setText("deprecated");
		} else if(savedInstanceState == null){
			final int googlePlayServicesStatus = AttributionStatus.getPlayServicesStatus(context);
			final boolean isAttributionAcknowledged = AttributionStatus.isAttributionAcknowledged(context);
			// Dialog ids are resolved in createDialogById().
			if(!AttributionStatus.isGooglePlayAvailable(context)){
				showDialogById(10);
			} else if(googlePlayServicesStatus == ConnectionResult.SERVICE_MISSING){
				showDialogById(40);
			} else if(googlePlayServicesStatus == ConnectionResult.SERVICE_DISABLED){
				showDialogById(60);
			} else if(googlePlayServicesStatus == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED){
				showDialogById(50);
			} else if(googlePlayServicesStatus == ConnectionResult.SERVICE_INVALID){
				showDialogById(70);
			} else if(!isAttributionAcknowledged){
				showDialogById(20);
			} else if(!hasDeprecated){
				showDialogById(30);
			}
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		rootView = inflaterWithFactory(inflater).inflate(R.layout.disp_attribution_common, null);
		return rootView;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Continue once the Google Play services dialog has been dismissed.
		if(resumePending){
			handleAttributionResult();
			resumePending = false;
		}
	}

	@Override
	public Dialog createDialogById(final int dialogId)
	{
		switch(dialogId){
		case 30: {
			return createAlertDialog(R.string.AlertTitle_Sorry, R.string.AlertMessage_gmapv2);
		}
		case 10:
			return createAlertDialog(R.string.AlertTitle_Sorry, R.string.AlertMessage_gmapv2);
		case 20:
		case 40:
		case 50:
		case 60:{
			// Ids 20, 40, 50 and 60 all read the status again and ask GoogleApiAvailability for
			// its error dialog. When it returns null, the plain sorry alert is used.
			final int playStatus = AttributionStatus.getPlayServicesStatus(context);
			final Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(getActivity(), playStatus, 10);

			if(dialog != null){

				// Continue in onResume() once the Google Play services dialog is dismissed.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
				{
					@Override
					public void onDismiss(final DialogInterface dlg)
					{
						resumePending = true;
					}
				});

				// Handles the case where user exits the Google Play services UI flow
				// by pressing the back button
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(final DialogInterface dlg)
					{
						handleAttributionResult();
					}
				});

				return dialog;
			} else{
				return createAlertDialog(R.string.AlertTitle_Sorry, R.string.AlertMessage_gmapv2);
			}

		}

		// Google Play services are invalid
		case 70:
			// The invalid-services case uses its own message, while ids 10 and 30 share the
			// generic one.
			return createAlertDialog(R.string.AlertTitle_Sorry, R.string.AlertMessage_google_service_invalid);
		default: {
			return super.createDialogById(dialogId);
		}

		}

	}

	@Override
	public boolean handleKeyDown(final int keyCode, final KeyEvent event)
	{
		// This reads the key code from the event rather than the keyCode parameter. Back always
		// leads to routing and is consumed.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			handleAttributionResult();

			return true;
		}
		return super.handleKeyDown(keyCode, event);
	}

	public void handleAttributionResult()
	{
		// When the intent has no extras, neither branch runs and the fragment only finishes.
		final Bundle extras = getActivity().getIntent().getExtras();

		if(BankingBaseFragment.isLoggedIn() && extras != null){
			HomeNavigation.routeToHome(attributionHelper, getActivity(), null);
			onBeforeLogout();
		} else if(!BankingBaseFragment.isLoggedIn() && extras != null){
			startActivity(BaseFragment.newIntent(context));
			onBeforeLogout();
		}

		finishFragment();
	}

	public final class NeutralButtonListener implements DialogInterface.OnClickListener
	{
		@Override
		public void onClick(final DialogInterface dialog, final int which)
		{
			handleAttributionResult();
		}
	}
}
