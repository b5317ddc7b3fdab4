package com.banking.bankinglibrary.activities.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.LoginActivity;
import com.banking.bankinglibrary.analytics.IfsAppEvent;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.bankinglibrary.utils.QuickBalanceHelper;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.widget.QuickBalanceWidgetProvider;
import com.google.android.material.switchmaterial.SwitchMaterial;

import app.config.FiConfigs;
import analytics.AnalyticsTracker;
import accounts.notifications.PlatformUtils;
import accounts.notifications.PreferencesHelper;

/**
 * Settings screen with one switch. The switch is always re-read from the "is_quickbalance_on"
 * preference through refreshSwitch(). The token request result comes back through onIntResult().
 */
public class QuickBalanceSettingsFragment extends BankingBaseFragment implements QuickBalanceHelper.IntCallback {

	private SwitchMaterial qbSwitch;
	private static final String TAG = "QuickBalanceSettingsFragment";
	private final static int LOGIN_REQUIRED_DIALOG = 8001;
	private final static int DISABLE_DIALOG = 8002;
	private final static int FEATURE_DISABLED_DIALOG = 8004;
	private static final int QB_DISABLE_FOR_OTHERS = 8005;

	/**
	 * The switch has already toggled when this runs, so isChecked() is the state the user asked
	 * for, not the one it had before.
	 */
	private final View.OnClickListener switchClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			//check if user is logged in
			if(!isLoggedIn()){
				// When logged out, switching on leads to the login dialog and switching off asks
				// for confirmation.
				if (qbSwitch.isChecked()){
					showDialogById(LOGIN_REQUIRED_DIALOG);//displays dialog stating that user should login to enable quick balance
				}
				else {
					Utils.logDebug(TAG, "Not logged in but mQBSwitch is checked..");
					showDialogById(DISABLE_DIALOG);//displays dialog asking user if he want to disable quick balance
				}
			}
			//user is logged in
			else {
				if (qbSwitch.isChecked()) {
					// The FI configuration is checked first, so a feature disabled there blocks
					// enabling even when an id and token are already stored.
					if(!QuickBalanceHelper.getInstance().isQuickBalanceConfigEnabled()) {
						//display dialog stating that quick balance feture is disabled
						showDialogById(FEATURE_DISABLED_DIALOG);
					} else if (PreferencesHelper.contains(
							"qb_enabled_id")) { //user has quick balance enabled.
						if (QuickBalanceHelper.getInstance().isQuickBalanceActive()) {
							// With a stored token the feature is enabled locally without a
							// request; without one a new authorization is started.
							if (!PreferencesHelper.contains("qb_oauth_token")) {
								startAuthorization();// start the authorization process
							} else {
								notifyWidgetUpdate();
								enableQuickBalance();//enables quick balance
							}
						} else { //enabled account is not active anymore.
							// A stored id that is no longer active leads to a dialog whose OK
							// starts a new authorization.
							showDialogById(QB_DISABLE_FOR_OTHERS);
						}
					} else { //user doesnt have quick balance enabled
						startAuthorization();// start the authorization process
					}
				} else {
					// Switching off while logged in: an active id gets a direct partial disable,
					// otherwise the user must confirm a full disable.
					if (QuickBalanceHelper.getInstance().isQuickBalanceActive()) {
						//clear enabled id and o auth token from preferences and UI elements
						disableQuickBalance();
					} else {
						showDialogById(DISABLE_DIALOG);
					}
				}
			}
		}
	};

	/**
	 * OK clears the id, token, flag and wear permission. Cancel reloads the switch from the
	 * preference, so the toggle the user made is undone.
	 */
	private Dialog createDisableDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(PlatformUtils.identityContext(getActivity()));
		builder.setMessage(Utils.getStringResource(R.string.disable_qb_message))
				.setPositiveButton(R.string.AlertButton_OK, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						//disable everything - enabled id, token, quick balance flag and wear permission
						disableQuickBalanceFully();
					}
				})
				.setNegativeButton(R.string.ActionSheetButton_Cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						refreshSwitch(); //restores switch state as user chose to cancel the action
					}
				});
		// Create the AlertDialog object and return it
		Dialog dialog = builder.create();
		// The dialog can't be dismissed by back or by an outside touch. Its buttons are the only
		// exits, so the switch can't stay out of sync with the preference.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	private Dialog createDisableForOthersDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(PlatformUtils.identityContext(getActivity()));
		builder.setMessage(Utils.getStringResource(R.string.disable_qb_for_others_message))
				.setPositiveButton(R.string.AlertButton_OK, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// start authorization
						startAuthorization();
						// set wear permission to false
						PreferencesHelper.putBoolean("isWearPermissionEnabled", false);
					}
				})
				.setNegativeButton(R.string.ActionSheetButton_Cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						refreshSwitch(); //restores switch state as user chose to cancel the action
					}
				});
		// Create the AlertDialog object and return it
		Dialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	private Dialog createLoginRequiredDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(PlatformUtils.identityContext(getActivity()));
		builder.setTitle(R.string.keyword_sorry)
				.setMessage(Utils.getStringResource(R.string.login_to_enable_qb_message))
				.setPositiveButton(R.string.AlertButton_OK, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The switch is unchecked before leaving for login, because the enable did
						// not happen.
						qbSwitch.setChecked(false);
						dialog.dismiss();
						startActivity(new Intent(context, LoginActivity.class));
						closeScreen();
					}
				});

		Dialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	private Dialog createFeatureDisabledDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(PlatformUtils.identityContext(getActivity()));
		builder.setTitle(Utils.getStringResource(R.string.AlertTitle_Sorry));
		builder.setMessage(Utils.getStringResource(R.string.qb_feature_disabled_message))
				.setPositiveButton(R.string.AlertButton_OK, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		Dialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * The id and token are kept only while the wear permission is stored and true. The mobile flag
	 * is always turned off and the widget is refreshed.
	 */
	private void disableQuickBalance(){
		//check if wear quick balance permission is disabled then clear enabled id and token.
		if(!PreferencesHelper.contains("isWearPermissionEnabled") ||
				!PreferencesHelper.getBoolean("isWearPermissionEnabled")) {
			QuickBalanceHelper.getInstance().clearEnabledId();
			PreferencesHelper.remove("qb_oauth_token");
		}
		PreferencesHelper.putBoolean("is_quickbalance_on", false);//updates mobile setting for quick balance
		refreshSwitch();
		notifyWidgetUpdate();//update widget values
	}

	/**
	 * Clears the id, token, flag and wear permission without regard to the wear setting.
	 */
	private void disableQuickBalanceFully(){
		//clear enabled id and o auth token from preferences and UI elements
		QuickBalanceHelper.getInstance().clearEnabledId();
		PreferencesHelper.remove("qb_oauth_token");
		PreferencesHelper.putBoolean("is_quickbalance_on", false);
		refreshSwitch();
		//set preference for wear permission to false
		PreferencesHelper.putBoolean("isWearPermissionEnabled", false);
		notifyWidgetUpdate();//update widget values
	}

	/**
	 * Persists the state, logs the analytics event, sets the mobile flag and checks the switch.
	 */
	private void enableQuickBalance(){
		QuickBalanceHelper.getInstance().persistRegDdState();
		AnalyticsTracker.trackEvent(IfsAppEvent.QUICK_BALANCE_ENABLE_SUCCESS);
		PreferencesHelper.putBoolean("is_quickbalance_on",true);
		refreshSwitch();
	}

	/**
	 * The enabled id is saved before the token is fetched. The token result arrives in
	 * onIntResult().
	 */
	private void startAuthorization(){
		showDialogById(102);
		QuickBalanceHelper.getInstance().saveEnabledId();
		QuickBalanceHelper.getInstance().fetchAuthToken();
	}

	private void notifyWidgetUpdate(){
		//updates widget values
		final Context context = getActivity();
		// Explicit broadcast to the widget provider with its update action.
		final Intent _intent = new Intent(context, QuickBalanceWidgetProvider.class);
		_intent.setAction("com.banking.bankinglibrary.widget.action.UPDATE");
		context.sendBroadcast(_intent);
	}

	private void refreshSwitch(){
		// A missing preference counts as off.
		if(PreferencesHelper.getBooleanWithDefault("is_quickbalance_on", false)) {
			//preference exist which means quick balance is enabled on mobile
			qbSwitch.setChecked(true);
		}
		else {
			//quick balance is not enabled on mobile
			qbSwitch.setChecked(false);
		}
	}

	@Override
	public void onIntResult(int result) {
		// The on state is persisted for every result except 1. Only 0 also refreshes the widget. 1
		// is logged and reloads the switch, and other values do nothing more.
		clearPendingState();
		//persist quick balance state and update UI accordingly
		if (result != 1) {
			enableQuickBalance();
		}
		if( result == 0){
			Utils.logDebug(TAG, "onAuth2TokenResponse - Success!");
			notifyWidgetUpdate();
		}

		if (result == 1) {
			Utils.logDebug(TAG, "onAuth2TokenResponse - Failure!");
			refreshSwitch();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setDisplayMode(0);
		qbSwitch = findView(R.id.btn_qb_switch);
		qbSwitch.setOnClickListener(switchClickListener);
		// Registers this instance so the token result reaches it.
		QuickBalanceHelper.getInstance().setIntCallback(this);
		refreshSwitch();
		//show the FI specific quick balance disclaimer if one is configured
		FISpecificConfiguration config = FiConfigs.getConfiguration(FISpecificConfiguration.class);
		String disclaimerText;
		// With no configuration or an empty label, the disclaimer text from the layout stays.
		if(config!=null) {
			disclaimerText = config.getQuickBalance().getQuickBalanceDisclaimer().getQBDisclaimerLabel().getString();
			if(!TextUtils.isEmpty(disclaimerText)) {
				TextView tv = findView(R.id.qb_disclaimer);
				tv.setText(disclaimerText);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		LayoutInflater _inflater = inflaterWithFactory(inflater);
		rootView = _inflater.inflate(R.layout.qb_settings_layout, null);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public Dialog createDialogById(int id){
		switch (id) {
			case LOGIN_REQUIRED_DIALOG:
				return this.createLoginRequiredDialog();
			case DISABLE_DIALOG:
				return this.createDisableDialog();
			case FEATURE_DISABLED_DIALOG:
				return this.createFeatureDisabledDialog();
			case QB_DISABLE_FOR_OTHERS:
				return this.createDisableForOthersDialog();
		}
		// Any id not listed here, such as the one used in startAuthorization(), goes to the base
		// class.
		return super.createDialogById(id);
	}

	@Override
	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen and consumes the event.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			closeScreen();
			return true;
		}
		return super.handleKeyDown(keyCode, event);
	}
}
