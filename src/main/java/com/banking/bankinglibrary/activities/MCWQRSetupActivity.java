package com.banking.bankinglibrary.activities;

import analytics.AnalyticsTracker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.dialogFragments.MessageDialogFragment;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.events.DialogConfirmationEvent;
import com.banking.bankinglibrary.events.DialogRejectionEvent;
import com.banking.bankinglibrary.mcw.MCWServiceState;
import com.banking.bankinglibrary.navigation.StaticNavigationItem;
import com.banking.bankinglibrary.utils.HomeNavigation;
import com.banking.bankinglibrary.utils.Utils;

import org.greenrobot.eventbus.Subscribe;

import java.lang.ref.WeakReference;

import mcwevents.BeginQRCodeScanEvent;
import mcwevents.PrintReceiptSwitchEvent;

import accounts.notifications.QrSessionState;

import routing.RouterInterface;

import servicestate.ServiceStateEvent;

import app.session.AppSession;

/**
 * MCWQRSetupActivity
 * 
 * An activity that starts the QR code scan for a mobile cash withdrawal.
 */
public class MCWQRSetupActivity extends MCWQRSetupActivityBase {

	/**
	 * Router used to return to the home screen.
	 */
	public RouterInterface transactionListener;

	/**
	 * Boolean value that tracks whether this activity is registered with the event bus.
	 */
	public boolean receiverRegistered;

	/**
	 * Boolean value that tracks whether a modal dialog is currently open.
	 */
	public boolean dialogOpen;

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
		public WeakReference<MCWQRSetupActivity> activity;

		/**
		 * Constructor.
		 */
		public ActivityHandler() {
		}

		public void setActivity(final WeakReference<MCWQRSetupActivity> newActivity) {
			activity = newActivity;
		}

		@Override
		public void handleMessage(final Message msg) {

			// The handler holds the activity only weakly so queued messages do not keep it alive;
			// once the activity is collected, the message is dropped.
			final MCWQRSetupActivity mcwQRSetupActivity = activity.get();

			if (mcwQRSetupActivity != null) {
				switch (msg.what) {
					case 100:
						mcwQRSetupActivity.announceTouchForQr();
						break;
				}
			}

		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (resultCode == Activity.RESULT_OK) {

			// The returned intent is retargeted so its scan extras go straight to the service
			// activity. Finishing keeps back from returning to setup.
			data.setClass(this, MCWServiceActivity.class);

			startActivity(data);
			finish();
		} else if (resultCode == 11) {
			handleScanError(data);
		}
	}

	@Subscribe
	public void onBeginQRCodeScan(final BeginQRCodeScanEvent beginQRCodeScanEvent) {
		// onActivityResult never checks request code 31; results are told apart only by their
		// result code.
		startActivityForResult(new Intent(this, MCWQRCodeCaptureActivity.class), 31);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setActionBarVisibility(View.VISIBLE);

		receiverRegistered = false;
		setupLayout(R.layout.mcw_qr_setup_activity, new int[] {R.id.fragment_mobile_cash_qr_setup});

		dialogOpen = false;
		if (savedInstanceState != null) {
			// The flag is restored so the guard in showOkDialog still applies after recreation.
			dialogOpen = savedInstanceState.getBoolean("LOCAL_DIALOG_OPEN", false);
		}
		// Each visit to setup resets the shared service state to IDLE, which MCWServiceActivity
		// needs in order to start a new transaction.
		AppSession.getInstance().setPreferences(new ServiceStateEvent(MCWServiceState.IDLE));

		handler = new ActivityHandler();
		handler.setActivity(new WeakReference<>(this));

		AnalyticsTracker.trackActivityStart(this);
	}

	/* CHECKSTYLE:OFF */
	public final void handleScanError(final Intent data) {
		// Flags are checked in order (duplicate, then timeout, then reader error), and only the
		// first match is handled. Each flag is removed once it has been consumed.
		if (data.getBooleanExtra("DOUBLE_SCAN_ERROR_EVENT", false)) {
			data.removeExtra("DOUBLE_SCAN_ERROR_EVENT");
			showDuplicateQrDialog();
		} else if (data.getBooleanExtra("LOCAL_TIMEOUT_EVENT", false)) {
			AnalyticsTracker.trackState(IfsAppState.MCW_QR_CODE_SCAN_TIMEOUT);
			data.removeExtra("LOCAL_TIMEOUT_EVENT");
			showTimeoutDialog();
		} else if (!TextUtils.isEmpty(data.getStringExtra("LOCAL_READER_ERROR_EVENT"))) {
			data.removeExtra("LOCAL_READER_ERROR_EVENT");
			showUnreadQrDialog();
		}
	}
	/* CHECKSTYLE:ON */

	@Override
	public StaticNavigationItem getCurrentNavItem() {
		return StaticNavigationItem.MOBILE_CASH;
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
		// Ids 1 and 2 come from the retry dialogs. Any other id, including the plain OK dialog's
		// event, routes home and finishes.
		switch (dialogConfirmationEvent.actionId) {
			case 1:
			case 2:
				// Try scanning again.
				startActivityForResult(new Intent(this, MCWQRCodeCaptureActivity.class), 31);
				break;
			default:
				HomeNavigation.routeToHome(transactionListener, this, null);
				this.finish();
				break;
		}
	}

	/**
	 * Called when a input modal dialog is rejected. This method is annotated so it can be invoked by the event bus without requiring further
	 * invasive interface dependencies.
	 *
	 * @param dialogRejectionEvent The actionId of the dialog used to determine the action to perform.
	 */
	@Subscribe
	public void onDialogRejectionEvent(final DialogRejectionEvent dialogRejectionEvent) {
		dialogOpen = false;
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Return back to the MCWActivity.
			this.startActivity(new Intent(this, MCWActivity.class));
			this.finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Called when the cancel button is clicked. For the QR setup phase, cancellation doesn't invoke the service. It simply erases the transient
	 * data and displays a dialog.
	 */
	public void onMCWCancel(final View view) {
		// The session is cleared before the dialog, and confirming the dialog then routes home
		// through the default branch.
		session.clear();

		AnalyticsTracker.trackState(IfsAppState.MCW_AT_ATM_CANCELLED);
		showOkDialog(Utils.getStringResource(R.string.mcw_transaction_cancelled));
	}

	@Override
	public void onPause() {
		if (receiverRegistered) {
			receiverRegistered = false;
			// Unregistering on pause stops bus events from reaching this screen while the scanner
			// or another activity is in front.
			Utils.getEventBus().unregister(this);
		}

		if (handler != null) {
			// After this, onResume no longer posts message 100, so the prompt is announced only on
			// the first resume.
			handler = null;
		}

		AnalyticsTracker.endSession();

		super.onPause();
	}

	/**
	 * Called when a print receipt switch event is received. This method is annotated so it can be invoked by the event bus without requiring
	 * further invasive interface dependencies.
	 *
	 * @param printReceiptSwitchEvent The event that triggers the receipt switch.
	 */
	@Subscribe
	public void onPrintReceiptSwitchEvent(final PrintReceiptSwitchEvent printReceiptSwitchEvent) {
		session.setPrintReceipt(printReceiptSwitchEvent.isChecked());
	}

	@Override
	public void onResume() {
		super.onResume();

		AnalyticsTracker.trackState(IfsAppState.MCW_AT_ATM_OPENED);

		if (!receiverRegistered) {
			Utils.getEventBus().register(this);
			receiverRegistered = true;
		}

		if (handler != null) {
			// Posting the message runs the announcement after the current resume work has
			// finished.
			handler.sendEmptyMessage(100);
		}
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("LOCAL_DIALOG_OPEN", dialogOpen);
	}

	/**
	 * Tell the user to touch for qr code scan.
	 */
	public final void announceTouchForQr() {
		final View view;

		AccessibilityManager manager = (AccessibilityManager) getSystemService(ACCESSIBILITY_SERVICE);
		if (manager != null && manager.isEnabled()) {
			view = findViewById(R.id.mobile_cash_cancel);
			view.announceForAccessibility(Utils.getStringResource(R.string.mcw_touch_for_qr_code));
		}
	}

	/**
	 * Show an acknowledgment dialog.
	 *
	 * @param message Message to display.
	 */
	public final void showOkDialog(final String message) {
		// This guard stops OK dialogs from stacking; the confirmation or rejection event clears
		// it.
		if (!dialogOpen) {
			dialogOpen = true;

			new MessageDialogFragment.Builder(message)
				.setPositiveButton(Utils.getStringResource(R.string.mcw_ok_dialog_btn), new DialogConfirmationEvent())
				.build()
				.display(getSupportFragmentManager());
		}
	}

	/**
	 * Show the dialog that informs that the latest QR attempt was not read.
	 */
	public final void showUnreadQrDialog() {
		final String title = Utils.getStringResource(R.string.mcw_qr_unread_title);
		final String positiveText = Utils.getStringResource(R.string.mcw_try_again_btn);
		final String negativeText = Utils.getStringResource(R.string.mcw_cancel_dialog_btn);

		showConfirmDialog(
			title,
			Utils.getStringResource(R.string.mcw_qr_camera_error),
			positiveText,
			new DialogConfirmationEvent(2),
			negativeText,
			new DialogRejectionEvent(2)
		);
	}

	/**
	 * Show the dialog that informs that a duplicate QR code was detected.
	 */
	public final void showDuplicateQrDialog() {
		showConfirmDialog(
			Utils.getStringResource(R.string.mcw_duplicate_qr_code_title),
			Utils.getStringResource(R.string.mcw_duplicate_qr_code),
			Utils.getStringResource(R.string.mcw_try_again_btn),
			new DialogConfirmationEvent(1),
			Utils.getStringResource(R.string.mcw_cancel_dialog_btn),
			new DialogRejectionEvent(1)
		);
	}

	/**
	 * Show the dialog that informs that the QR scan timed out.
	 */
	public final void showTimeoutDialog() {
		final String title = Utils.getStringResource(R.string.mcw_qr_unread_title);
		final String positiveText = Utils.getStringResource(R.string.mcw_try_again_btn);
		final String negativeText = Utils.getStringResource(R.string.mcw_cancel_dialog_btn);
		final String message;

		// The first timeout marks the session and offers a retry, and later timeouts show the
		// second message.
		if (session.isTimeoutRetried()) {
			message = Utils.getStringResource(R.string.mcw_qr_timeout_second_msg);
		} else {
			session.setTimeoutRetried(true);
			message = Utils.getStringResource(R.string.mcw_qr_timeout_retry);
		}

		showConfirmDialog(
			title,
			message,
			positiveText,
			new DialogConfirmationEvent(1),
			negativeText,
			new DialogRejectionEvent(1)
		);
	}

	/**
	 * Show a standard confirmation dialog with the provided title, message and actions.
	 *
	 * @param title              Title for the dialog.
	 * @param message            Message for the dialog.
	 * @param positiveText       String to display on the positive action button.
	 * @param confirmationEvent  Event to fire when the positive action button is pressed.
	 * @param negativeText       String to display on the negative action button.
	 * @param rejectionEvent     Event to fire when the negative action button is pressed.
	 */
	public final void showConfirmDialog(
		final String title,
		final String message,
		final String positiveText,
		final DialogConfirmationEvent confirmationEvent,
		final String negativeText,
		final DialogRejectionEvent rejectionEvent
	) {
		if (!dialogOpen) {
			new MessageDialogFragment.Builder(message)
				.setTitle(title)
				.setPositiveButton(positiveText, confirmationEvent)
				.setNegativeButton(negativeText, rejectionEvent)
				.build()
				.display(getSupportFragmentManager());
		}
	}
}
