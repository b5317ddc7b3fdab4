package com.banking.bankinglibrary.activities.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.ForgotPasswordActivity;
import com.banking.bankinglibrary.activities.LoginActivity;
import com.banking.bankinglibrary.activities.fragment.dialogFragments.ConfirmationDialogFragment;
import com.banking.bankinglibrary.activities.fragment.dialogFragments.MultiButtonDialogFragment;
import com.banking.bankinglibrary.events.DialogConfirmationEvent;
import com.banking.bankinglibrary.events.ExitToLoginScreenEvent;
import com.banking.bankinglibrary.model.JSON.LocalizationLabel;
import com.banking.bankinglibrary.model.JSON.fiConfiguration.CredentialConfiguration;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;
import com.banking.bankinglibrary.model.request.beans.ChangePasswordInfoObj;
import com.banking.bankinglibrary.services.UnSecuredConfigService;
import com.banking.bankinglibrary.utils.AppConstants;
import com.banking.bankinglibrary.utils.Utils;
import com.google.android.material.textfield.TextInputLayout;

import app.config.FiConfigs;

import org.greenrobot.eventbus.Subscribe;

import accounts.notifications.AesCrypto;
import accounts.notifications.AppIdentity;

import listeners.UnSecureConfigListener;

import security.AesEncryptor;
import security.AppStateCleaner;

import app.session.AppSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Fragment that does the password reset operation.
 */
public class PasswordResetFragment extends LoginFragmentBase implements
		UnSecureConfigListener {

	private static final String TAG = "PasswordResetFragment";

	// UI field, since any change(s) in password field will trigger
	// for rules validation.
	public EditText currentPasswordField, newPasswordField, confirmPasswordField;

	public Button confirmButton;

	// Layout holding the text views that display the rules
	public LinearLayout rulesLayout;

	public TextView mismatchText;

	public boolean newPasswordRulesMet = false;

	public boolean confirmationRulesMet = false;

	public boolean unsecureConfigRequested = false;

	// To store the original list of password validators
	public List<CredentialConfiguration.PasswordValidator> mPasswordValidators;

	// To store the enabled list of password validators
	public List<CredentialConfiguration.PasswordValidator> enabledValidators;

	// Credential configuration details
	public CredentialConfiguration credentialConfiguration;

	private void togglePasswordVisibility(final EditText passwordField,
										  final TextInputLayout passwordFieldLayout, final View view) {
		if (!isPasswordVisible(passwordField)) {
			passwordFieldLayout.setEndIconDrawable(R.drawable.login_page_hide_password_toggle);
			passwordField.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			passwordFieldLayout.setEndIconDrawable(R.drawable.login_page_show_password_toggle);
			passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		// Puts the cursor back at the end of the text after the input type changes.
		passwordField.setSelection(passwordField.getText().length());
	}

	public final void clearFields() {
		currentPasswordField.getText().clear();
		newPasswordField.getText().clear();
		confirmPasswordField.getText().clear();
	}
	/**
	 * Creates OnClickListener to toggle password visibility.
	 *
	 * @param input input password field to be toggled
	 * @return OnClickListener to be attached to the input field
	 */
	public final View.OnClickListener createToggleListener(final TextInputLayout passwordFieldLayout, final EditText input) {
		return view -> togglePasswordVisibility(input, passwordFieldLayout, view);
	}


	public final View.OnClickListener createConfirmListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				// The device token is held encrypted in the session and is decrypted only to build
				// this request.
				ChangePasswordInfoObj newPasswordCmd = new ChangePasswordInfoObj(
						AesCrypto.decrypt(AppSession.getInstance().getDeviceToken()),
						newPasswordField.getText().toString(), currentPasswordField.getText()
								.toString());

				sendRequestWithDelay(newPasswordCmd);
			}
		};
	}

	public final TextWatcher createRulesWatcher() {
		return new TextWatcher() {

			@Override
			public void afterTextChanged(final Editable s) {
			}

			@Override
			public void beforeTextChanged(final CharSequence s,
										  final int start, final int count, final int after) {
			}

			@Override
			public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
				updateConfirmationRules(s);
			}
		};
	}

	public final String getTemporaryPasswordAlertMessage() {
		if (Utils.isCredentialRecoveryEnabled()) {
			if (Utils.hasFiContactInfo()) {
				return getResources().getString(R.string.temporary_password_alert_message_with_unlock_and_fi_contact_info);
			} else {
				return getResources().getString(R.string.temporary_password_alert_message_with_unlock_option_only);
			}
		} else {
			if (Utils.hasFiContactInfo()) {
				return getResources().getString(R.string.temporary_password_alert_message_with_fi_contact_info_only);
			} else {
				return getResources().getString(R.string.temporary_password_alert_message_generic);
			}
		}
	}

	public final TextWatcher createMatchWatcher() {
		return new TextWatcher() {

			@Override
			public void afterTextChanged(final Editable s) {
			}

			@Override
			public void beforeTextChanged(final CharSequence s,
										  final int start, final int count, final int after) {
			}

			@Override
			public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
				updateConfirmState();
			}
		};
	}

	public final TextWatcher createNewPasswordWatcher() {
		return new TextWatcher() {
			@Override
			public void afterTextChanged(final Editable s) {

			}

			@Override
			public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

			}

			@Override
			public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
				updateRuleIndicators(s);
			}
		};

	}

	/**
	 * Compares the full input type, so any extra flag on a field reads as hidden.
	 */
	public final boolean isPasswordVisible(final EditText passwordField) {
		return passwordField.getInputType() == (InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
	}

	public final void openForgotPassword(String url) {
		// A null or empty URL opens nothing.
		if (TextUtils.isEmpty(url)) {
			return;
		}

		HashMap<String, String> requestHeader = new HashMap<>();
		String offeringId = AppIdentity.getAppLabel();
		requestHeader.put("offering_id", offeringId);

		Intent webViewActivity = new Intent(getHostContext(), ForgotPasswordActivity.class);
		webViewActivity.putExtra("WEBVIEW_REQUEST_URL", url);
		webViewActivity.putExtra("KEY_WEBVIEW_REQUEST_HEADER", requestHeader);
		// The activity starts only when a host context is attached.
		if (getHostContext() != null) {
			getHostContext().startActivity(webViewActivity);
		}

	}

	/**
	 * Checks the confirmation input against the enabled password rules
	 */
	public final void updateConfirmationRules(CharSequence newPassword) {

		// Check if rules list is initialized
		if (enabledValidators == null) {
			return;
		}

		// assume we have met the rules, unless something says otherwise
		confirmationRulesMet = true;

		// check through every rule
		for (int index = 0; index < enabledValidators.size(); index++) {
			String rule = enabledValidators.get(index).getPattern();

			// check to see if the pattern is matched
			boolean matched = Pattern.compile(rule).matcher(newPassword.toString()).find();

			// if not met, set this so it remains false
			if (!matched) {
				confirmationRulesMet = false;
			}
		}
	}

	/**
	 * Function: updateConfirmState called from: TextChangedListener on new
	 * password field and confirm password field Functionality: Checks to see if
	 * the password and confirm fields are equal sets the confirm button enabled
	 * if it all passes
	 */
	public final void updateConfirmState() {
		// Both fields must be non-empty and the new password must equal the confirmation. The
		// button is then enabled if both rule flags hold, or if validators were never loaded.
		if (!TextUtils.isEmpty(newPasswordField.getText().toString())
				&& !TextUtils.isEmpty(currentPasswordField.getText().toString())
				&& newPasswordField.getText().toString().equals(confirmPasswordField.getText().toString())) {

			mismatchText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.checkmark_on, 0, 0, 0);

			// if the password meets the rules, enable confirm button
			if((newPasswordRulesMet && confirmationRulesMet) || enabledValidators == null) {
				confirmButton.setEnabled(true);
			} else {
				confirmButton.setEnabled(false);
			}
		} else {
			confirmButton.setEnabled(false);
			mismatchText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.checkmark_off, 0, 0, 0);
			newPasswordField.performClick();
		}
	}

	/**
	 * Updates the password rule indicators based on the new input
	 * @param newPassword the new password typed in the field
	 */
	public final void updateRuleIndicators(CharSequence newPassword) {

		// Check if rules list is initialized
		if (enabledValidators == null) {
			return;
		}

		// assume we have met the rules, unless something says otherwise
		newPasswordRulesMet = true;

		// check through every rule
		for (int index = 0; index < enabledValidators.size(); index++) {
			// Child i of rulesLayout must be the row for validator i; loadPasswordValidators adds
			// the rows in the same order as enabledValidators.
			TextView rule = (TextView)rulesLayout.getChildAt(index);
			String ruleRegEx = enabledValidators.get(index).getPattern();

			// check to see if the pattern is matched
			boolean matched = Pattern.compile(ruleRegEx).matcher(newPassword.toString()).find();

			//mark the rule as met if we have a match
			if (matched) {
				rule.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkmark_on,
						0, 0, 0);

			//otherwise, mark as unmet
			} else {
				//because the rule is not met, we no longer meet the password rules
				newPasswordRulesMet = false;

				rule.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkmark_off,
						0, 0, 0);
			}
		}
	}

	/**
	 * Keeps only validators whose pattern compiles and whose label is non-empty; a bad pattern is
	 * logged and skipped. If no configuration is available, enabledValidators stays null and the
	 * rule checks return early, so updateConfirmState can enable the button on a match alone. Runs
	 * from onCreateView and again when the unsecured config response arrives.
	 */
	public void loadPasswordValidators() {

		// Get the configuration details
		credentialConfiguration = FiConfigs.getConfiguration(CredentialConfiguration.class);

		// Check if already configuration exists
		if (credentialConfiguration != null) {

			// Retrieve the password validators
			mPasswordValidators = credentialConfiguration.getPassword().getPasswordValidators();
		}

		// Check for password config is missing if so return
		if (mPasswordValidators == null)
			return;

		// Initialize the enabled list to add validators
		enabledValidators = new ArrayList<>();

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		// Loop through all to find only enabled validators
		for (int validatorIndex = 0; validatorIndex < mPasswordValidators.size(); validatorIndex++) {
			try {
				// Check if pattern compiles properly
				Pattern.compile(mPasswordValidators.get(validatorIndex).getPattern());

				// Check for valid label
				if (!mPasswordValidators.get(validatorIndex).getLabel().getString().isEmpty()) {
					enabledValidators.add(mPasswordValidators.get(validatorIndex));
				}
			} catch (PatternSyntaxException pse) {
				Utils.logDebug(TAG, "RegEx Pattern Error - " + mPasswordValidators.get(validatorIndex).getPattern());
				Utils.logDebug(TAG, "Exception - " + pse.toString());
			}
		}

		// Check if enabled policy list is initialized
		if (enabledValidators == null)
			return;

		for (int index = 0; index < enabledValidators.size(); index++) {
			TextView rule = new TextView(getActivity());

			// Obtain rule label
			LocalizationLabel localizationLabel = enabledValidators.get(index)
					.getLabel();

			// Set rule label
			rule.setText(localizationLabel.getString());

			// Set default drawable for the rule
			rule.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkmark_off,
					0, 0, 0);
			// The padding is in pixels, not dp.
			rule.setCompoundDrawablePadding(10);
			rule.setContentDescription(localizationLabel.getStringForLocale(Utils.getSupportedLocale()));

			// Set the rule layout
			rule.setLayoutParams(params);

			rulesLayout.addView(rule);
		}

		// Check for any rules added, otherwise keep layout hidden
		if (rulesLayout.getChildCount() > 0) {
			rulesLayout.setVisibility(View.VISIBLE);
		}
	}

	public void requestUnsecureConfig() {
		AppSession.getInstance().registerListener(AppConstants.startTimeMillis, this);
		// Set before the service starts so a resume during the request does not send it again.
		// Dialog 102 is dismissed in onUnsecureConfigResponse.
		unsecureConfigRequested = true;
		showDialog(102);
		Intent intent = new Intent(context, UnSecuredConfigService.class);
		startService(intent);
	}

	/**
	 * Function: setupPasswordToggle
	 * called from: onCreateView
	 * Functionality: Set the inputType to password, attach listener to toggle password visibility
	 *
	 * @param passwordFieldLayout TextInputLayout field to toggle the password input field
	 * @param passwordField       EditText field containing the password information
	 */
	public final void setupPasswordToggle(final TextInputLayout passwordFieldLayout, final EditText passwordField) {
		passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordFieldLayout.setEndIconContentDescription(R.string.password_show_hide_toggle);
		passwordFieldLayout.setEndIconMode(TextInputLayout.END_ICON_CUSTOM);
		passwordFieldLayout.setEndIconDrawable(R.drawable.login_page_show_password_toggle);
		passwordFieldLayout.setEndIconOnClickListener(createToggleListener(passwordFieldLayout, passwordField));
	}

	/**
	 * With credential recovery enabled, the positive button shows the given text and posts
	 * DialogConfirmationEvent with the given id, and Close dismisses the dialog. Otherwise there
	 * is a single button that posts no event.
	 */
	public final void showErrorDialog(final String errorMessage, final String negativeButtonText, final int negativeEventId) {
		if (Utils.isCredentialRecoveryEnabled()) {
			new MultiButtonDialogFragment
					.Builder(errorMessage)
					.withTitle(Utils.getStringResource(R.string.AlertTitle_Sorry))
					.withPositiveButton(negativeButtonText, new DialogConfirmationEvent(negativeEventId))
					.withNegativeButton(Utils.getStringResource(R.string.close), null)
					.build()
					.show(getFragmentManager(), LoginFragment.class.getSimpleName());
		} else {
			new MultiButtonDialogFragment
					.Builder(errorMessage)
					.withTitle(Utils.getStringResource(R.string.AlertTitle_Sorry))
					.withPositiveButton(Utils.getStringResource(R.string.dialog_fragment_positive_button), null)
					.build()
					.show(getFragmentManager(), LoginFragment.class.getSimpleName());
		}
	}

	@Override
	public boolean onBackPressed() {
		// Back is always consumed here; dialog 113 is shown instead of leaving the screen.
		showDialog(113);
		return true;
	}

	@Override
	public void onMessageReceived(final Message msg) {
		switch (msg.arg1) {
			case 2002:
				//store the new password
				AesEncryptor encryptor = AppStateCleaner.getInstance(AesEncryptor.class);
				// The new password is stored against the device token before the session alias is
				// cleared and login restarts.
				encryptor.storePassword(AppSession.getInstance().getDeviceToken(),
						newPasswordField.getText().toString());

				//clear the session alias that was used to login for password reset
				AppSession.getInstance().setSessionAlias(null);
				restartLogin();

				break;

			default:
				super.onMessageReceived(msg);
				break;
		}
	}

	@Override
	public void handleServiceMessage(final Message message) {
		ErrorDataContainer error = AppSession.getInstance().getError(message.arg2);
		String errorCode = "";
		if(error != null && error.getErrorCode() != null) {
			errorCode = error.getErrorCode().toUpperCase();
		}

		// errorCode is "" when there is no error or no code, so this comparison and the ones below
		// never run on null.
		if (errorCode.equalsIgnoreCase(Utils.getStringResource(R.string.temporary_password_expired_error_code))) {
			clearPendingState();

			//set error message
			String errorMessage = getLocalizedErrorMessage(errorCode);
			// Falls back to a message chosen by recovery and contact settings when no localized
			// text exists for the code.
			errorMessage = TextUtils.isEmpty(errorMessage) ? getTemporaryPasswordAlertMessage() : errorMessage;

			//build a MultiButton alert dialog
			String temporaryPasswordFirstButtonText = Utils.getStringResource(R.string.forgot_login_label);
			// Event id 1 is the id onConfirmationEvent reacts to by opening the credential
			// recovery URL.
			int temporaryPasswordFirstButtonEventId = 1;
			showErrorDialog(errorMessage, temporaryPasswordFirstButtonText, temporaryPasswordFirstButtonEventId);
		} else if(message.arg2 == BaseRequestCreator.REQUEST_GET_ACCESS_TOKEN) {

			//build an error dialog and show it
			DialogFragment errorDialogFragment = ConfirmationDialogFragment.newInstanceWithButton(
					Utils.getStringResource(R.string.AlertTitle_BackendServerError),
					Utils.getStringResource(R.string.AlertMessage_BackendServerError),
					Utils.getStringResource(R.string.AlertButton_OK),
					new ExitToLoginScreenEvent());
			FragmentManager fragmentManager = getFragmentManager();
			// Not cancelable, so the only way out is the OK button, which posts
			// ExitToLoginScreenEvent to onCancelPasswordReset.
			errorDialogFragment.setCancelable(false);
			errorDialogFragment.show(fragmentManager, getClass().getName());
		} else if(error != null && error.getErrorCode() != null &&
				(error.getErrorCode().equals(getResources().getString(R.string.invalid_password_change_error)) ||
				error.getErrorCode().equals(getResources().getString(R.string.invalid_params_error)))){
			// For these two codes the three fields are emptied before the default handling runs.
			clearFields();
			super.handleServiceMessage(message);
		}else {
			super.handleServiceMessage(message);
		}
	}

	@Subscribe
	public void onCancelPasswordReset(final ExitToLoginScreenEvent event) {
		clearSessionState();
		Intent loginActivity = new Intent(context, LoginActivity.class);
		startActivity(loginActivity);
		finishActivity();
	}

	@Subscribe
	public void onConfirmationEvent(final DialogConfirmationEvent event) {
		if (event.eventId == 1) {
			openForgotPassword(Utils.getCredentialRecoveryUrl());
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resetFragmentState();
		// Keeps the soft keyboard hidden when the screen opens.
		getHostWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
							 final ViewGroup container, final Bundle savedInstanceState) {

		rootView = inflaterWithFactory(inflater).inflate(R.layout.password_reset_fragment, null);

		//Password input
		currentPasswordField = rootView.findViewById(R.id.input_current_password);
		currentPasswordField.setTransformationMethod(new PasswordTransformationMethod());
		// The current password field only drives the match check, because an empty current
		// password must keep the button disabled.
		currentPasswordField.addTextChangedListener(createMatchWatcher());

		//Set and validate new password
		newPasswordField = rootView.findViewById(R.id.input_new_password);
		newPasswordField.setTransformationMethod(new PasswordTransformationMethod());
		newPasswordField.addTextChangedListener(createNewPasswordWatcher());
		newPasswordField.addTextChangedListener(createMatchWatcher());

		//Confirm new password
		confirmPasswordField = rootView.findViewById(R.id.input_new_password_confirmation);
		confirmPasswordField.setTransformationMethod(new PasswordTransformationMethod());
		// The rules watcher is added before the match watcher, so confirmationRulesMet is updated
		// before updateConfirmState reads it. The new password field uses the same order at 721.
		confirmPasswordField.addTextChangedListener(createRulesWatcher());
		confirmPasswordField.addTextChangedListener(createMatchWatcher());

		//Save password changes
		confirmButton = rootView.findViewById(R.id.button_confirm);
		confirmButton.setOnClickListener(createConfirmListener());

		//set the layout for rules
		rulesLayout = rootView.findViewById(R.id.passwordRules);

		//password_mismatch
		mismatchText = rootView.findViewById(R.id.password_mismatch);

		//for every password field, add in a visibility toggle
		TextInputLayout currentPasswordFieldLayout = findView(R.id.input_current_password_layout);
		setupPasswordToggle(currentPasswordFieldLayout, currentPasswordField);

		TextInputLayout newPasswordFieldLayout = findView(R.id.input_new_password_layout);
		setupPasswordToggle(newPasswordFieldLayout, newPasswordField);

		TextInputLayout confirmPasswordFieldLayout = findView(R.id.input_new_password_confirmation_layout);
		setupPasswordToggle(confirmPasswordFieldLayout, confirmPasswordField);

		// Loaded before the saved state is restored, so the rule rows exist when
		// updateRuleIndicators runs below.
		loadPasswordValidators();

		//if we have a state, load it
		if(savedInstanceState != null) {

			//password inputs
			currentPasswordField.setText(savedInstanceState.getString("CURRENT_PASSWORD_FIELD_KEY"));
			// Setting the text also fires the watchers attached above. The explicit updates below
			// then recompute all flags from the restored text.
			newPasswordField.setText(savedInstanceState.getString("PASSWORD_FIELD_KEY"));
			confirmPasswordField.setText(savedInstanceState.getString("PASSWORD_FIELD_CONFIRMATION_KEY"));

			//tracker for unsecure config request
			unsecureConfigRequested = savedInstanceState.getBoolean("UNSECURE_CONFIG_CALL_KEY");

			//update for the current state of password inputs
			updateRuleIndicators(newPasswordField.getText().toString());
			updateConfirmationRules(confirmPasswordField.getText().toString());
			updateConfirmState();
		}

		return rootView;
	}

	@Override
	public void onPause() {

		// Unregister from the event bus
		Utils.getEventBus().unregister(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		//register ourselves with the event bus
		Utils.getEventBus().register(this);
		super.onResume();

		// Requests the config only when validators are missing and no request is in flight; the
		// flag stays set after the response.
		if((credentialConfiguration == null || mPasswordValidators == null) && !unsecureConfigRequested) {
			Utils.logDebug(TAG, "Do not have mPasswordValidators, make UnSecure Config request now..");
			requestUnsecureConfig();
		}
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		outState.putString("CURRENT_PASSWORD_FIELD_KEY", currentPasswordField.getText().toString());
		outState.putString("PASSWORD_FIELD_KEY", newPasswordField.getText().toString());
		outState.putString("PASSWORD_FIELD_CONFIRMATION_KEY", confirmPasswordField.getText().toString());
		outState.putBoolean("UNSECURE_CONFIG_CALL_KEY", unsecureConfigRequested);

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onUnsecureConfigResponse(final Message msg) {
		Utils.logDebug(TAG, "on UnsecuredConfig Response Received");
		dismissDialog(102);
		// Loading again appends rule rows to rulesLayout; the indicator check relies only on the
		// first enabledValidators.size() children.
		loadPasswordValidators();
		updateRuleIndicators(newPasswordField.getText().toString());
		updateConfirmationRules(confirmPasswordField.getText().toString());
		updateConfirmState();
	}

}
