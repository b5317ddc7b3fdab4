package com.banking.bankinglibrary.activities;

import analytics.AnalyticsTracker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import androidx.fragment.app.Fragment;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.MCWTerminalFragment;
import com.banking.bankinglibrary.activities.fragment.MCWWaitFragment;
import com.banking.bankinglibrary.activities.fragment.dialogFragments.MessageDialogFragment;
import com.banking.bankinglibrary.events.DialogConfirmationEvent;
import com.banking.bankinglibrary.mcw.MCWError;
import com.banking.bankinglibrary.mcw.MCWServiceState;
import com.banking.bankinglibrary.mcw.MCWTransaction;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;
import com.banking.bankinglibrary.services.MCWService;
import com.banking.bankinglibrary.utils.HomeNavigation;
import com.banking.bankinglibrary.utils.Utils;

import org.greenrobot.eventbus.Subscribe;

import java.lang.ref.WeakReference;
import java.util.Locale;

import mcwevents.AuthenticatingEvent;
import mcwevents.CompleteEvent;
import mcwevents.ErrorEvent;
import mcwevents.InitiatingEvent;

import accounts.notifications.PreferencesHelper;
import accounts.notifications.QrSessionState;

import routing.RouterInterface;

import servicestate.ServiceStateEvent;

import app.session.AppSession;

/**
 * MCWServiceActivity
 * 
 * An activity that runs the MCW transaction service and shows its progress.
 */
public class MCWServiceActivity extends MCWServiceActivityBase {

	/**
	 * Router used to return to the home screen.
	 */
	public RouterInterface transactionListener;

	/**
	 * Boolean value to indicate whether the back button is allowed.
	 */
	public boolean backButtonEnabled;

	/**
	 * Boolean value that tracks whether a modal dialog is currently open.
	 */
	public boolean dialogOpen;

	/**
	 * Boolean value that tracks whether this activity is registered with the event bus.
	 */
	public boolean backCallbackRegistered;

	/**
	 * Reference to this application's AppSession.
	 */
	public AppSession serviceState;

	/**
	 * Reference to the wait fragment instance.
	 */
	public MCWWaitFragment waitFragment;

	/**
	 * Reference to the terminal fragment instance.
	 */
	public MCWTerminalFragment terminalFragment;

	/**
	 * Handler
	 */
	public ActivityHandler handler;

	/**
	 * QR session state
	 */
	public final QrSessionState session = new QrSessionState();

	/**
	 * Generic Handler implementation for the set views.
	 */
	public static class ActivityHandler extends Handler {

		/**
		 * Weak reference of this activity.
		 */
		public WeakReference<MCWServiceActivity> activity;

		/**
		 * Constructor.
		 */
		public ActivityHandler() {
		}

		public void setActivity(final WeakReference<MCWServiceActivity> newActivity) {
			activity = newActivity;
		}

		/* CHECKSTYLE:OFF */
		@Override
		public void handleMessage(final Message msg) {

			final MCWServiceActivity mcwServiceActivity = activity.get();

			if (mcwServiceActivity != null) {
				// arg1 carries the state's ordinal, written by buildStateMessage, so the order of
				// MCWServiceState constants must match between sender and handler; an ordinal
				// outside the range throws here.
				MCWServiceState currentState = MCWServiceState.values()[msg.arg1];

				switch (currentState) {
					case FETCH_AUTH_TOKEN:
						mcwServiceActivity.runAuthenticating();
						break;

					case INITIATE_TRANSACTION:
						mcwServiceActivity.runInitiating();
						break;

					case RESULT_SUCCESS:
						mcwServiceActivity.runResultSuccess();
						mcwServiceActivity.showTerminalControls();
						break;

					case RESULT_FAILED:
						MCWError currentError;
						if (msg.peekData() != null) {
							// The error travels as its enum name under KEY_ERROR, written by
							// buildErrorMessage, and is turned back into the constant with
							// valueOf.
							currentError = MCWError.valueOf(msg.getData().getString("KEY_ERROR"));
						} else {
							// defensive feature that does not have error key in a message
							currentError = MCWError.MCW_UNKNOWN_ERROR;
						}

						mcwServiceActivity.showErrorInFragments(currentError);
						mcwServiceActivity.showErrorButtons(currentError);
						break;

					default:
						break;
				}
			}

		}
		/* CHECKSTYLE:ON */

	}

	@Subscribe
	public void onAuthenticating(final AuthenticatingEvent authenticatingEvent) {
		Utils.logDebug("MCWServiceActivity", "MCW authenticating.");
		// Bus events are forwarded to the handler so that fragment updates run on the thread that
		// created it in onCreate. Events are dropped while the handler is null.
		if (handler != null) {
			Message mcwStateMessage = buildStateMessage(MCWServiceState.FETCH_AUTH_TOKEN);
			handler.sendMessage(mcwStateMessage);
		}
	}

	@Subscribe
	public void onComplete(final CompleteEvent completeEvent) {
		Utils.logDebug("MCWServiceActivity", "MCW transaction complete.");
		if (handler != null) {
			Message mcwStateMessage = buildStateMessage(MCWServiceState.RESULT_SUCCESS);
			handler.sendMessage(mcwStateMessage);
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		actionBar.setNavigationEnabled(false);
		// We don't want the back button available initially.
		backButtonEnabled = false;
		dialogOpen = false;
		backCallbackRegistered = false;
		serviceState = AppSession.getInstance();
		setActionBarVisibility(View.GONE);

		if (savedInstanceState != null) {
			// Restoring this flag keeps back enabled on a result screen that is recreated.
			dialogOpen = savedInstanceState.getBoolean("DIALOG_OPEN", false);
			backButtonEnabled = savedInstanceState.getBoolean("BACK_BUTTON_ENABLED", false);
		}

		handler = new ActivityHandler();
		handler.setActivity(new WeakReference<>(this));

		setupLayout(
			R.layout.mcw_service_activity,
			new int[] {R.id.fragment_mobile_cash_wait, R.id.fragment_mobile_cash_terminal}
		);

		AnalyticsTracker.trackActivityStart(this);
	}

	/**
	 * Called when a input modal dialog is confirmed. This method is annotated so it can be invoked by the event bus without requiring further
	 * invasive interface dependencies.
	 *
	 * @param dialogConfirmationEvent The actionId of the dialog used to determine the action to perform.
	 */
	@Subscribe
	public void onDialogConfirmationEvent(final DialogConfirmationEvent dialogConfirmationEvent) {
		dialogOpen = false;
		// Ids 2, 3 and 4 come from the save-success, save-failure and cancel dialogs, and each of
		// them routes home and finishes. Any other id only closes the dialog.
		switch (dialogConfirmationEvent.actionId) {
			case 4:
			case 2:
			case 3:
				HomeNavigation.routeToHome(transactionListener, this, null);

				this.finish();
			default:
				break;
		}
	}

	@Subscribe
	public void onError(final ErrorEvent errorEvent) {
		Utils.logDebug("MCWServiceActivity", "MCW error" + errorEvent.getError());
		if (handler != null) {
			Message mcwStateMessage = buildErrorMessage(MCWServiceState.RESULT_FAILED, errorEvent.getError());
			handler.sendMessage(mcwStateMessage);
		}
	}

	@Subscribe
	public void onInitiating(final InitiatingEvent initiatingEvent) {
		Utils.logDebug("MCWServiceActivity", "MCW initiating.");
		if (handler != null) {
			Message mcwStateMessage = buildStateMessage(MCWServiceState.INITIATE_TRANSACTION);
			handler.sendMessage(mcwStateMessage);

		}
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (backButtonEnabled) {
				// Return back to the MCWActivity.
				this.startActivity(new Intent(this, MCWActivity.class));
				this.finish();
			}
			// Back is always consumed. While it is disabled during the service run, pressing it
			// does nothing.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Called when the cancel button is clicked. Clears the session and shows the cancellation dialog.
	 */
	public void onMCWCancel(final View view) {

		session.clear();
		clearLastInteractionId();
		showResultDialog(4, Utils.getStringResource(R.string.mcw_transaction_cancelled));
	}

	/**
	 * Called when the logout button is clicked.
	 */
	public void onMCWLogout(final View view) {
		session.clear();
		logout();
	}

	/**
	 * Called when the repeat button is clicked. Repeat actions are dependent on the last MCW error.
	 */
	public void onMCWRepeat(final View view) {

		// The error is read before the reset because setting IDLE replaces the event that holds
		// it.
		final MCWError mcwError = serviceState.getPreferences().getError();
		// Resetting to IDLE lets startTransactionService begin a new run instead of replaying the
		// old result.
		serviceState.setPreferences(new ServiceStateEvent(MCWServiceState.IDLE));

		if (mcwError.clearsInteractionId()) {
			clearLastInteractionId();
		}

		hideTerminalControls();

		switch (mcwError) {
			case MCW_TID_MISMATCH:
			case MCW_OAUTH2_NETWORK_ERROR:
				// TID mismatch and OAuth2 network errors retry in place with the same intent
				// extras.
				startTransactionService();
				break;
			// These errors restart from MCWActivity with a cleared session.
			case MCW_UNKNOWN_ERROR:
			case MCW_INITIATE_BAD_REQUEST_ERROR:
				session.clear();
				this.startActivity(new Intent(this, MCWActivity.class));
				this.finish();
				break;
			// An auth error sends the user back to scan a new QR code.
			case MCW_INITIATE_AUTH_ERROR:
				this.startActivity(new Intent(this, MCWQRSetupActivity.class));
				this.finish();
				break;
			default:
				break;
		}
	}

	/**
	 * Called when the save button is clicked. The saved interaction id is cleared first on a TID mismatch or network error.
	 */
	public void onMCWSave(final View view) {
		if (isTidMismatch() || isNetworkError()) {
			clearLastInteractionId();
		}

		final boolean saved;
		// Without transaction data, the save counts as failed and the failure dialog with id 3 is
		// shown.
		if (session.hasTransactionData()) {
			final String description = session.getDescription();
			final float amount = session.getAmount();

			saved = session.saveTransaction(description, amount, 48);
		} else {
			saved = false;
		}

		if (saved) {
			showResultDialog(2, Utils.getStringResource(R.string.mcw_transaction_saved));
		} else {
			showResultDialog(3, Utils.getStringResource(R.string.mcw_transaction_save_failed));
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		AnalyticsTracker.endSession();
	}

	@Override
	public void onResume() {
		super.onResume();
		// This is called from both onStart and onResume, and the flag makes the second call a
		// no-op.
		registerBackCallback();
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("DIALOG_OPEN", dialogOpen);
		outState.putBoolean("BACK_BUTTON_ENABLED", backButtonEnabled);
	}

	@Override
	public void onStart() {
		super.onStart();
		registerBackCallback();

		// The session is loaded before the service starts because buildTransaction reads the
		// receipt flag, description and amount from it.
		session.load();

		// onStart runs on every return to the foreground, so startTransactionService must stay
		// safe to repeat; it starts the service only from IDLE.
		startTransactionService();
	}

	@Override
	public void onStop() {
		super.onStop();

		// Unregistering on stop stops bus events while stopped; the next onStart replays the
		// current state.
		unregisterBackCallback();
	}

	@Override
	public void onAttachFragment(final Fragment fragment) {
		super.onAttachFragment(fragment);

		if (R.id.fragment_mobile_cash_wait == fragment.getId()) {
			// The run methods use these fragment references without null checks, so both fragments
			// must be attached before the first state message is handled.
			waitFragment = (MCWWaitFragment) fragment;
		} else if (R.id.fragment_mobile_cash_terminal == fragment.getId()) {
			terminalFragment = (MCWTerminalFragment) fragment;
		}
	}

	@Override
	public void refreshFragmentsState() {
		// For these failure errors the session is cleared before the fragments refresh.
		if (isFailureState()) {
			session.clear();
		}

		super.refreshFragmentsState();
	}

	@Override
	public void onForceLogout(int reason) {
		finish();
	}

	@Override
	public StaticNavigationItem getCurrentNavItem() {
		return StaticNavigationItem.MOBILE_CASH;
	}


	public final void announceMessage(int res) {
		AccessibilityManager manager = (AccessibilityManager) getSystemService(ACCESSIBILITY_SERVICE);
		View view;

		if (manager != null && manager.isEnabled()) {
			view = findViewById(R.id.mobile_cash_drop_shadow);
			view.announceForAccessibility(Utils.getStringResource(res));
		}
	}

	/**
	 * Builds an MCW transaction enabling the MCW Service.
	 */
	public final MCWTransaction buildTransaction() {
		// Locale and currency are fixed to US and USD regardless of the device locale.
		final Locale locale = Locale.US;
		final String interactionId;
		final String atmId;
		final Intent intent = getIntent();

		// With no intent, the interaction and ATM ids are passed as null.
		if (null != intent) {
			interactionId = intent.getStringExtra("interactionId");
			atmId = intent.getStringExtra("atmId");
		} else {
			interactionId = null;
			atmId = null;
		}

		final boolean receipt = session.isPrintReceipt();
		final String description = session.getDescription();
		final float amount = session.getAmount();

		return new MCWTransaction(interactionId, atmId, description, amount, "USD", receipt, locale);
	}

	/**
	 * Clears the saved Interaction Id.
	 */
	public final void clearLastInteractionId() {
		PreferencesHelper.remove("LastUsedInteractionId");
	}

	/**
	 * Tells the user which call it is doing.
	 */
	/* CHECKSTYLE:OFF */
	public final void runAuthenticating() {
		waitFragment.showAuthenticating();
		announceMessage(R.string.mcw_please_wait_authenticate);
		terminalFragment.showWaiting();
	}
	/* CHECKSTYLE:ON */

	/**
	 * Build state message
	 *
	 * @param state State of the MCW service.
	 *
	 * @return Returns Mcw State Message
	 */
	public final Message buildStateMessage(MCWServiceState state) {
		Message message = new Message();
		message.arg1 = state.ordinal();
		return message;
	}

	/**
	 * Build error message
	 *
	 * @param state State of the MCW service.
	 * @param error Error that occurred during MCW process.
	 *
	 * @return Return Mcw Error Message
	 */
	public final Message buildErrorMessage(MCWServiceState state, MCWError error) {
		Message message = buildStateMessage(state);
		Bundle bundle = new Bundle();
		// The name is stored rather than the ordinal, and handleMessage decodes it with valueOf.
		bundle.putString("KEY_ERROR", error.name());
		message.setData(bundle);
		return message;
	}

	/**
	 * Displays a result dialog with an OK button.
	 *
	 * @param result  Identifier of the dialog result, passed back with the confirmation event.
	 * @param message The message to be displayed on the dialog.
	 */
	public final void showResultDialog(final int result, final String message) {
		if (!dialogOpen) {
			dialogOpen = true;

			new MessageDialogFragment.Builder(message)
				.setPositiveButton(Utils.getStringResource(R.string.mcw_ok_dialog_btn), new DialogConfirmationEvent(result))
				.build()
				.show(getSupportFragmentManager(), getClass().getName());
		}
	}

	/**
	 * Show terminal controls.
	 */
	/* CHECKSTYLE:OFF */
	public final void showTerminalControls() {

		actionBar.setNavigationEnabled(true);
		// Back becomes available only once the success controls are visible; hideTerminalControls
		// turns it off again.
		backButtonEnabled = true;
		findViewById(R.id.terminal_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.mobile_cash_logout).setVisibility(View.VISIBLE);
		findViewById(R.id.mobile_cash_repeat).setVisibility(View.GONE);
		findViewById(R.id.mobile_cash_save).setVisibility(View.GONE);
		findViewById(R.id.mobile_cash_cancel).setVisibility(View.GONE);
	}
	/* CHECKSTYLE:ON */

	/**
	 * Hide terminal controls.
	 */
	/* CHECKSTYLE:OFF */
	public final void hideTerminalControls() {

		findViewById(R.id.terminal_layout).setVisibility(View.GONE);
		actionBar.setNavigationEnabled(false);
		setActionBarVisibility(View.GONE);
		findViewById(R.id.mobile_cash_logout).setVisibility(View.GONE);
		findViewById(R.id.mobile_cash_repeat).setVisibility(View.GONE);
		findViewById(R.id.mobile_cash_save).setVisibility(View.GONE);
		findViewById(R.id.mobile_cash_cancel).setVisibility(View.GONE);
		backButtonEnabled = false;
	}
	/* CHECKSTYLE:ON */

	/* CHECKSTYLE:OFF */
	public final void showErrorButtons(final MCWError error) {

		actionBar.setNavigationEnabled(true);
		findViewById(R.id.terminal_layout).setVisibility(View.VISIBLE);
		// Each button follows its own flag on the error, so a single error can show several
		// buttons.
		findViewById(R.id.mobile_cash_repeat).setVisibility(error.showsRepeat() ? View.VISIBLE : View.GONE);
		findViewById(R.id.mobile_cash_save).setVisibility(error.showsSave() ? View.VISIBLE : View.GONE);
		findViewById(R.id.mobile_cash_cancel).setVisibility(error.showsCancel() ? View.VISIBLE : View.GONE);
		findViewById(R.id.mobile_cash_logout).setVisibility(error.showsLogout() ? View.VISIBLE : View.GONE);
	}
	/* CHECKSTYLE:ON */

	/**
	 * Tells the user it has completed the transaction.
	 */
	public final void runResultSuccess() {
		waitFragment.hideProgress();
		terminalFragment.showSuccess();
	}

	/* CHECKSTYLE:OFF */
	public final void showErrorInFragments(final MCWError error) {
		if(waitFragment != null) {
			waitFragment.hideProgress();
		}
		if(terminalFragment != null) {
			terminalFragment.showError(error);
		}
	}
	/* CHECKSTYLE:ON */

	/**
	 * Tells the user it will initiate the call.
	 */
	public final void runInitiating() {
		waitFragment.showInitiating();
		announceMessage(R.string.mcw_please_wait_initiate);
		terminalFragment.showWaiting();
	}

	/**
	 * Start the service.
	 */
	public final void startTransactionService() {
		ServiceStateEvent serviceState = this.serviceState.getPreferences();
		MCWServiceState currentState = serviceState.getState();

		// Only IDLE starts the service. A failed state is replayed with its stored error, and any
		// other state is replayed as it is, so a recreated activity redraws the current progress
		// instead of starting a second run.
		if (currentState == MCWServiceState.IDLE) {
			final MCWTransaction transaction = buildTransaction();
			Intent mcwServiceStartIntent = new Intent(this, MCWService.class);

			mcwServiceStartIntent.putExtra("mcwTransactionKey", transaction);
			startService(mcwServiceStartIntent);
		} else if (currentState == MCWServiceState.RESULT_FAILED) {
			Message mcwStateMessage;
			if (serviceState.getError() != null) {
				mcwStateMessage = buildErrorMessage(currentState, serviceState.getError());
			} else {
				mcwStateMessage = buildStateMessage(serviceState.getState());
			}
			handler.sendMessage(mcwStateMessage);
		} else {
			Message mcwStateMessage = buildStateMessage(currentState);
			handler.sendMessage(mcwStateMessage);
		}
	}

	/* CHECKSTYLE: OFF */
	/**
	 * Boolean flag to check whether the last error was an OAuth2 network error.
	 *
	 * @return true if the last error was an OAuth2 network error
	 */
	public final boolean isNetworkError() {
		MCWError currentError;
		final ServiceStateEvent stateEvent = serviceState.getPreferences();
		currentError = stateEvent.getError();
		return (currentError != null && currentError == MCWError.MCW_OAUTH2_NETWORK_ERROR) ;
	}
	/* CHECKSTYLE: ON */

	/* CHECKSTYLE: OFF */
	/**
	 * Boolean flag to check whether the last error was a TID mismatch.
	 */
	public final boolean isTidMismatch() {
		MCWError currentError;
		final ServiceStateEvent stateEvent = serviceState.getPreferences();

		currentError = stateEvent.getError();
		return (currentError != null && currentError == MCWError.MCW_TID_MISMATCH);
	}
	/* CHECKSTYLE: ON */

	/**
	 * Boolean flag to check if currently in a failure state.
	 */
	/* CHECKSTYLE: OFF */
	public final boolean isFailureState() {
		MCWError currentError;
		final ServiceStateEvent stateEvent = serviceState.getPreferences();
		currentError = stateEvent.getError();

		// These three errors count as a failure state, and refreshFragmentsState clears the
		// session for them.
		return (currentError != null && (currentError == MCWError.MCW_UNKNOWN_ERROR
		                                 || currentError == MCWError.MCW_INITIATE_BAD_REQUEST_ERROR
		                                 || currentError == MCWError.MCW_INTERACTION_NETWORK_ERROR));

	}
	/* CHECKSTYLE: ON */

	/**
	 * Register this activity with the event bus.
	 */
	public final void registerBackCallback() {
		// The flag keeps repeated lifecycle calls from registering more than once.
		if (!backCallbackRegistered) {
			Utils.getEventBus().register(this);
			backCallbackRegistered = true;
		}
	}

	/**
	 * Un-register this activity from the event bus.
	 */
	public final void unregisterBackCallback() {
		if (backCallbackRegistered) {
			backCallbackRegistered = false;
			Utils.getEventBus().unregister(this);
		}
	}
}
