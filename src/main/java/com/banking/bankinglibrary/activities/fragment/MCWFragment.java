/*
 * Drives a cash-withdrawal screen that moves between a setup view, where an account and amount are
 * chosen, and a ready view, checking every change of amount or account through a shared
 * QrSessionState and saving the transaction through it. Button clicks, event-bus events and dialog
 * answers all act on the same fields: accountId, amount, limit, state and existingDialogShown.
 * Each dialog carries an integer code that returns as a DialogConfirmationEvent,
 * DialogRejectionEvent or DialogNeutralEvent, and the matching handler uses that code to reset,
 * edit, continue or exit. onResume registers with the shared bus and runs updateState, which makes
 * ordered startup checks before the setup view is redrawn, and onPause unregisters.
 */
package com.banking.bankinglibrary.activities.fragment;

import busevents.AccountSelectedEvent;
import busevents.AmountSelectedEvent;
import busevents.ContinueEvent;
import mcwevents.ExitEvent;
import busevents.OpenAccountListEvent;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.dialogFragments.AlertDialogFragment;
import com.banking.bankinglibrary.adapters.AccountAdapter;
import com.banking.bankinglibrary.analytics.IfsAppState;
import com.banking.bankinglibrary.components.ExpandedBottomSheetDialog;
import com.banking.bankinglibrary.components.MCWAccountView;
import com.banking.bankinglibrary.components.MCWAmountView;
import com.banking.bankinglibrary.components.MCWReadyView;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.events.DialogConfirmationEvent;
import com.banking.bankinglibrary.events.DialogNeutralEvent;
import com.banking.bankinglibrary.events.DialogRejectionEvent;
import com.banking.bankinglibrary.model.datacontainer.common.Account;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;
import com.banking.bankinglibrary.model.request.beans.AccountDetailsInfoObj;
import com.banking.bankinglibrary.utils.Utils;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import accounts.notifications.PermissionUtils;
import accounts.notifications.PlatformUtils;
import accounts.notifications.PreferencesHelper;
import accounts.notifications.QrSessionState;

import app.session.AppSession;

import permissions.PermissionRequester;

import org.greenrobot.eventbus.Subscribe;

import androidx.core.content.ContextCompat;

import checks.TransactionChecker;

import java.util.List;

import theme.ThemeColors;

import analytics.AnalyticsTracker;

public class MCWFragment extends BankingBaseFragment {

    public Button beginButton;

    public Button cancelButton;

    public Button continueButton;

    public Button saveButton;

    public View setupContainer;

    public View readyContainer;

    public MCWAccountView accountView;

    public MCWReadyView readyView;

    public MCWAmountView amountView;

    /**
     * Account used in every validation. refreshView fills it with the first eligible account when
     * it is null, and it is kept across recreation through the saved bundle.
     */
    public String accountId;

    /**
     * Tracks bus registration, so registerBus and onPause each act at most once per resume and
     * pause pair.
     */
    public boolean busRegistered;

    /**
     * Entered amount. It is compared with 0 in hasAmount and zeroed by resets and by the too-large
     * paths.
     */
    public float amount;

    /**
     * Taken from the host activity in onCreateView; every dialog in this class is shown through
     * it.
     */
    public FragmentManager fragmentManager;

    /**
     * Used only by updateState to read and judge the Play services status.
     */
    public TransactionChecker checker = new TransactionChecker();

    /**
     * Set while a permission request or a staged-transaction dialog is pending. It is cleared by
     * any confirmation event or permission result, and checkStagedTransaction stays quiet while it
     * is true.
     */
    public boolean existingDialogShown;

    /**
     * 0 while in setup, 1 once Continue has passed validation and the ready view is shown, and 99
     * only when handleBack cancels with an amount entered, which stops onMCWCancel from resetting.
     */
    public int state;

    /**
     * Read once from transactionManager in onCreateView, passed into each validateAmount call and
     * shown as the upper bound in the invalid-amount message.
     */
    public int limit;

    /**
     * Holds the accounts, the limit and any staged transaction, and returns the integer validation
     * codes that the switches below branch on.
     */
    public QrSessionState transactionManager = new QrSessionState();

    /**
     * Receives a notification that the begin button has been clicked.
     * </p>
     * @param view
     */
    public void onAtmConfirm(final View view) {
        // checker if transaction can be saved
        if (transactionManager.saveTransaction(accountId, amount, 48)) {
            // Only a successful save posts ContinueEvent on the shared bus; the screen itself does
            // not change here.
            AnalyticsTracker.trackState(IfsAppState.MCW_AT_ATM);
            Utils.getSharedEventBus().post(new ContinueEvent());
        } else {
            // A failed save shows a dialog with code 3, which onDialogConfirmationEvent handles in
            // its default branch.
            showSaveFailedDialog();
        }
    }

    /**
     * Receives a notification that the continue button has been clicked.
     * </p>
     * @param view The continue button object.
     */
    public void onContinueClicked(final View view) {
        // check if amount is valid
        if (transactionManager.validateAmount(amount, accountId, limit) != 0) {
            showInvalidAmountDialog();
        } else {
            // Any nonzero code keeps the setup view. Zero moves to state 1, so a later onResume
            // restores the ready view instead of rerunning updateState.
            state = 1;
            showReadyState();
        }
    }

    /**
     * Receives a notification that the cancel button has been clicked.
     * </p>
     * @param view The cancel button object.
     */
    public void onMCWCancel(final View view) {
        // The staged transaction is cleared first, whatever the state.
        transactionManager.clear();

        // When handleBack has set state to 99, the reset is skipped and amount and state stay as
        // they are. Otherwise the screen returns to state 0 with amount zero and the first
        // account.
        if (99 != state) {
            resetState();
        }
        // Runs after resetState, so it overrides any enabling that refreshView did; Continue and
        // Cancel stay disabled behind the cancelled dialog, whose code 4 leads to ExitEvent.
        setButtonsEnabled(false);
        showCancelledDialog();
    }

    /**
     * Receives a notification that the save button has been clicked.
     * </p>
     * @param view The save button object.
     */
    public void onMCWSave(final View view) {
        int code;
        String message;

        // checker if transaction can be saved
        if (transactionManager.saveTransaction(accountId, amount, 48)) {
            AnalyticsTracker.trackState(IfsAppState.MCW_TRANSACTION_SAVED);
            message = Utils.getStringResource(R.string.mcw_transaction_saved);
            // Code 2 on success and 3 on failure both reach the default branch of
            // onDialogConfirmationEvent, which posts ExitEvent only when state is 1 or 99.
            code = 2;
        } else {
            message = Utils.getStringResource(R.string.mcw_transaction_save_failed);
            code = 3;
        }

        // show dialog and set button Label and dialog content
        AlertDialogFragment fragment = new AlertDialogFragment.Builder(message)
                .setPositiveButton(Utils.getStringResource(R.string.mcw_ok_dialog_btn), new DialogConfirmationEvent(code))
                .build();
        fragment.show(this.fragmentManager, "MCWFragment");
    }

    /**
     * Receives a notification that an account was selected.
     * </p>
     * @param event An event containing the selected account's identifier.
     */
    @Subscribe
    public void onAccountSelected(final AccountSelectedEvent event) {
        // The new account is stored before validation, so the check below judges the current
        // amount against it.
        accountId = event.getAccountId();
        boolean valid;

        // validate using selected account
        int errcode = transactionManager.validateAmount(amount, accountId, limit);

        // Code 5 means the amount is too large for the chosen account. The amount is zeroed in
        // both the field and the amount view, and the buttons are disabled.
        if (errcode == 5) {
            // the amount is too large; disable the buttons and reset the amount
            showTooLargeDialog();
            // set amount to zero and display amount
            amount = 0.0f;
            amountView.setAmount(amount);
            valid = false;
        } else {
            // Any other nonzero code just disables the buttons, without a dialog.
            valid = (errcode == 0);
        }

        setButtonsEnabled(valid);
    }

    /**
     * Receives a notification that the user entered an amount.
     * </p>
     * @param event An event containing the amount entered.
     */
    @Subscribe
    public void onAmountSelected(final AmountSelectedEvent event) {
        float newAmount = transactionManager.normalizeAmount(event.getAmount());

        // An unchanged amount returns early, so the same value arriving again does not repeat a
        // dialog. The test is exact float equality after normalizing.
        if (amount == newAmount) {
            return;
        }
        amount = newAmount;

        int errcode = transactionManager.validateAmount(amount, accountId, limit);

        switch (errcode) {
            case 0: {
                setButtonsEnabled(true);
                // Only a valid amount is pushed into the ready view's text here.
                readyView.setAmountText(amount);
                break;
            }
            // Code 1 disables the buttons silently, with no dialog.
            case 1: {
                // disable the buttons
                setButtonsEnabled(false);
                break;
            }
            case 5: {
                // disable the buttons and report the amount as too large
                setButtonsEnabled(false);
                showTooLargeDialog();
                break;
            }
            // Every code other than 0, 1 and 5 is reported with the generic invalid-amount dialog.
            default: {
                // disable the buttons and report the amount as invalid
                setButtonsEnabled(false);
                showInvalidAmountDialog();
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // bindViews must run before bindClickListeners, because the listeners are attached to the
        // buttons that bindViews assigns.
        rootView = inflater.inflate(R.layout.mcw_layout, container, false);
        // bind view elements to variables.
        bindViews();

        // bind click listeners
        bindClickListeners();

        // State defaults to 0 and is overwritten below when a saved bundle exists.
        state = 0;

        limit = transactionManager.getLimit();

        // Requires an attached host activity at this point.
        fragmentManager = getActivity().getSupportFragmentManager();

        // recover data if applicable
        if (null != savedInstanceState) {
            // Keys match those written in onSaveInstanceState; missing keys fall back to false, 0,
            // null and 0.0f.
            existingDialogShown = savedInstanceState.getBoolean("LOCAL_EXISTING_DIALOG", false);
            state = savedInstanceState.getInt("LOCAL_STATE", 0);
            accountId = savedInstanceState.getString("LOCAL_ACCOUNT_ID", null);
            amount = savedInstanceState.getFloat("LOCAL_AMOUNT", 0.0f);
        }

        return rootView;
    }

    @Subscribe
    public void onDialogConfirmationEvent(final DialogConfirmationEvent event) {
        // Any confirmation clears the flag, so checkStagedTransaction may show a dialog again.
        existingDialogShown = false;

        switch(event.code) {
            // Code 1 is Edit on a staged or invalid staged dialog. It loads the staged accountId
            // and amount into the views and drops the staged copy.
            case 1:
                AnalyticsTracker.trackState(IfsAppState.MCW_SAVED_TRANSACTION_EDITED);
                applyEditedTransaction();
                break;
            // Code 5 comes from the too-large, invalid-amount and invalid-staged-amount dialogs.
            // It clears the staged transaction and zeroes the amount while keeping state and
            // account.
            case 5:
                transactionManager.clear();
                resetAmountAndRefresh();
                break;
            // Code 6 comes from the invalid-account dialog and returns the whole screen to setup.
            case 6:
                resetState();
                break;
            // Codes 4 (cancelled), 8 (no camera), 9 (no eligible account), 10 (scanner or storage)
            // and 7 all leave the screen.
            case 7:
            case 8:
            case 9:
            case 4:
            case 10:
                Utils.getSharedEventBus().post(new ExitEvent());
                break;
            default:
                // Remaining codes, such as 2 and 3 from saving, exit only from state 1 or 99; in
                // state 0 the dialog just closes.
                switch (state) {
                    // 1 and 99 both post ExitEvent, then fall into default's break.
                    case 1: // fall through
                    case 99:
                        Utils.getSharedEventBus().post(new ExitEvent());
                    default:
                        break;
                }
                break;
        }
    }

    @Subscribe
    public void onDialogNeutralEvent(final DialogNeutralEvent event) {
        switch (event.code) {
            // Neutral code 1 is Continue on the staged-transaction dialog. It proceeds with the
            // staged transaction still held.
            case 1:
                AnalyticsTracker.trackState(IfsAppState.MCW_SAVED_TRANSACTION_CONTINUED);
                Utils.getSharedEventBus().post(new ContinueEvent());
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onDialogRejectionEvent(final DialogRejectionEvent event) {
        switch(event.code) {
            // Code 4 is ignored. Code 1, Cancel on a staged dialog, is tracked, and every
            // rejection other than 4 runs onMCWCancel with no view.
            case 4:
                break;
            case 1:
                AnalyticsTracker.trackState(IfsAppState.MCW_SAVED_TRANSACTION_CANCELLED);
                onMCWCancel(null);
                break;
            default:
                onMCWCancel(null);
                break;
        }
    }

    /**
     * This is the mobile view of the opening account list.
     */
    @Subscribe
    public void onOpenAccountList(final OpenAccountListEvent event) {
        // Builds a bottom sheet listing transactionManager's accounts. Picking a row hands that
        // Account to accountView and dismisses the sheet.
        final ExpandedBottomSheetDialog dialog = new ExpandedBottomSheetDialog(getActivity());
        final View accountList = createAccountListView();
        final ListView lv = accountList.findViewById(R.id.list);

        lv.setAdapter(new AccountAdapter(transactionManager.getAccounts(), getContext()));

        dialog.setContentView(accountList);

        lv.setOnItemClickListener(new AccountPickListener(accountView, dialog));
        dialog.show();
    }

    @Override
    public void onPause() {
        // Pairs with registerBus, so unregister runs only after a matching register.
        if (busRegistered) {
            busRegistered = false;
            Utils.getSharedEventBus().unregister(this);
        }

        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        // Whatever the result, the flag is cleared and the startup checks run again with the new
        // permission state.
        existingDialogShown = false;
        updateState();
    }

    @Override
    public void onResume() {
        super.onResume();

        registerBus();
        // A screen already in state 1, for example one restored from the bundle, returns straight
        // to the ready view and skips updateState's checks.
        if (state == 1) {
            showReadyState();
        } else {
            updateState();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);

        // These keys are read back in onCreateView when the fragment is recreated.
        bundle.putBoolean("LOCAL_EXISTING_DIALOG", existingDialogShown);
        bundle.putInt("LOCAL_STATE", state);
        bundle.putString("LOCAL_ACCOUNT_ID", accountId);
        bundle.putFloat("LOCAL_AMOUNT", amount);
    }

    @Override
    public void onMessageReceived(Message message) {
        // Only a reply to the account-details request with arg1 2002 redraws the view; every
        // message still reaches the base class afterwards.
        if (BaseRequestCreator.REQUEST_ACCOUNT_DETAILS == message.arg2 && 2002 == message.arg1) {
            refreshView();
        }
        super.onMessageReceived(message);
    }

    /**
     * Binds the click listeners of the continue, begin, cancel and save buttons.
     */
    public final void bindClickListeners() {
        // Each listener forwards the clicked view to the matching handler method.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onContinueClicked(view);
            }
        });

        beginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAtmConfirm(view);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMCWCancel(view);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMCWSave(view);
            }
        });
    }

    /**
     * Binds the class variables to their view.
     */
    public final void bindViews() {
        setupContainer = findView(R.id.setup_container);
        readyContainer = findView(R.id.ready_container);

        accountView = findView(R.id.mobile_cash_account);
        readyView = findView(R.id.mobile_cash_ready);
        amountView = findView(R.id.mobile_cash_amount);

        continueButton = findView(R.id.mobile_cash_continue);
        saveButton = findView(R.id.mobile_cash_save);
        cancelButton = findView(R.id.mobile_cash_cancel);
        beginButton = findView(R.id.mobile_cash_begin);
    }

    /**
     * Hides the keyboard when a touch goes down outside the focused text field.
     * </p>
     * @return The result of the base class handling.
     */
    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
            // Only ACTION_DOWN is examined, so a drag or a lift never hides the keyboard.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (isEditTextFocused()) {
                    hideKeyboardIfOutside(event);
                }
            }

        return super.dispatchTouchEvent(event);
    }

    /**
     * Gets the focused element and determines whether it is an EditText or not.
     * </p>
     * return true if it is focused on a text field, or false if not.
     */
    public final boolean isEditTextFocused() {
        return null != requireActivity().getCurrentFocus() && requireActivity().getCurrentFocus() instanceof EditText;
    }

    /**
     * Hides the keyboard if the touch event occurs outside the focused view.
     */
    public final void hideKeyboardIfOutside(final MotionEvent event) {
        // Called only after isEditTextFocused returned true, so the focused view is non-null here.
        View editText = requireActivity().getCurrentFocus();
        Rect outRect = new Rect();
        editText.getGlobalVisibleRect(outRect);
        // The field's on-screen rectangle is compared with the touch's raw screen coordinates. For
        // a field at (0,200)-(1080,320), a touch at (500,900) falls outside, so focus is cleared
        // and the soft keyboard hidden.
        if (!outRect.contains((int)event.getRawX(), (int)event.getRawY())) {
            editText.clearFocus();
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * This is the popup used as the mobile view for opening the account list.
     */
    public final View createAccountListView() {
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, because the bottom sheet becomes its container through
        // setContentView.
        final View partialView = inflater.inflate(R.layout.mcw_account_list_layout, null, false);
        final TextView title = partialView.findViewById(R.id.title);
        title.setText(getString(R.string.mcw_popup_title_from));
        title.setBackgroundColor(ThemeColors.getBackgroundColor());

        return partialView;
    }

    /**
     * Checks the current application state and sets up the appropriate display mode.
     */
    public final void updateState() {
        // The checks run in a fixed order and only the first match acts. The Play services status
        // is read before the chain for the error branch.
        final int google = checker.getPlayServicesStatus(Utils.getAppContext());

        if (hasCameraPermission()) {
            // warn user about the denied camera permission
            PermissionUtils.showPermissionDeniedDialog(getActivity(), R.string.mcw_permission_explanation_title,
                    R.string.mcw_permission_denied);
        } else if (isCameraPermissionMissing()) {
            // The flag is set before requesting, so checkStagedTransaction stays quiet until
            // onRequestPermissionsResult clears it.
            existingDialogShown = true;
            requestPermissions(new String[] { Manifest.permission.CAMERA }, 4);
        } else if (isOffline()) {
            showNoCameraDialog();
        } else if (checker.isPlayServicesError(google)) {
            handleCameraError(google);
        } else if (transactionManager.getAccounts().isEmpty()) {
            showNoEligibleAccountDialog();
        } else if (transactionManager.hasStagedTransaction()) {
            checkStagedTransaction();
        } else if (isUpdateAccountPending()) {
            // The preference is cleared right after the request is sent, so the next updateState
            // does not request again. The reply reaches onMessageReceived, which redraws the view.
            requestAccountDetails();
            PreferencesHelper.putBoolean("updateAcc", false);
        } else {
            refreshView();
        }
    }

    /**
     * Registers this fragment with the event bus.
     */
    public final void registerBus() {
        // The guard keeps repeated onResume calls from registering twice.
        if (!busRegistered) {
            busRegistered = true;
            Utils.getSharedEventBus().register(this);
        }
    }

    public final void applyEditedTransaction() {
        // Uses the accountId and amount that checkStagedTransaction loaded, so it must follow that
        // call. The staged copy is then cleared so it is not offered again.
        accountView.setAccount(accountId);
        amountView.setAmount(amount);
        transactionManager.clear();
    }

    /**
     * Shows a dialog about the staged transaction unless one is already being displayed.
     */
    public final void checkStagedTransaction() {
        // Returns early while a dialog is marked shown, so repeated onResume or updateState calls
        // do not stack dialogs.
        if (existingDialogShown) {
            return;
        }

        existingDialogShown = true;

        // The staged values replace the current fields before validation.
        amount = transactionManager.getStagedAmount();
        accountId = transactionManager.getStagedAccountId();

        // Formatted before validation, so that for code 5 the dialog still shows the original
        // amount after the field is zeroed.
        final String amt = transactionManager.formatAmount(amount);

        int errcode = transactionManager.validateAmount(amount, accountId, limit);

        // Codes 0, 5, 6 and 3 each open a dialog. Any other code opens nothing and leaves the flag
        // set, so later calls return early until a confirmation event or permission result clears
        // it.
        switch(errcode) {
            case 0:
                showStagedTransactionDialog(amt);
                break;
            case 5:
                // set the amount to zero
                amount = 0.0f;
                showInvalidStagedAmountDialog(amt);
                break;
            case 6:
                showInvalidAccountDialog();
                break;
            case 3:
                showInvalidStagedAmount();
                break;
        }
    }

    public final boolean hasAmount() {
        // Strictly positive, so an amount of exactly 0 counts as none.
        return 0.0f < amount;
    }

    public final boolean hasCameraPermission() {
        return PermissionRequester.hasPermission(getActivity(), Manifest.permission.CAMERA);
    }

    public final boolean isCameraPermissionMissing() {
        return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED;
    }

    public final boolean isOffline() {
        return !PlatformUtils.hasCamera();
    }

    public final boolean isUpdateAccountPending() {
        return PreferencesHelper.getBoolean("updateAcc");
    }

    /**
     * Requests the account details for the current customer.
     */
    public final void requestAccountDetails() {
        final AccountDetailsInfoObj request = new AccountDetailsInfoObj();

        request.setFIID(Utils.getStringResource(R.string.fiid));
        // Identifies the institution from a string resource and the customer from the session's
        // default product.
        request.setFICustomerId(AppSession.getInstance().getDefaultProductGuid());

        // Sent through the base class with a delay; the reply comes back through
        // onMessageReceived.
        sendRequestWithDelay(request);
    }

    public void handleBack() {
        // In state 0 with a positive amount, state becomes 99, so onMCWCancel skips its reset and
        // its cancelled dialog exits through code 4. In state 1 the transaction is saved and the
        // result dialog exits because state is 1. Anything else, such as state 0 with amount 0,
        // finishes the activity directly.
        if (0 == state && hasAmount()) {
            state = 99;
            onMCWCancel(null);
        } else if (1 == state) {
            onMCWSave(null);
        } else {
            finishActivity();
        }
    }

    public final void resetAmountAndRefresh() {
        // Keeps state and account; only the amount goes to zero before the setup view is redrawn.
        amount = 0.0f;
        refreshView();
    }

    public final void resetState() {
        // Returns to setup with state 0, no staged transaction and amount zero, and picks the
        // first eligible account before redrawing.
        state = 0;
        transactionManager.clear();
        amount = 0.0f;
        selectDefaultAccount();
        refreshView();
    }

    /**
     * helper method for the view state
     */
    public final void showReadyState() {
        // The text is set before the containers switch, so the ready view shows the current amount
        // as it animates in.
        readyView.setAmountText(amount);
        readyContainer.setVisibility(View.VISIBLE);
        setupContainer.setVisibility(View.GONE);
        readyView.animateIn();
    }

    public final void setButtonsEnabled(boolean enabled) {
        // Only Continue and Cancel are toggled; Begin and Save are left as they are.
        continueButton.setEnabled(enabled);
        cancelButton.setEnabled(enabled);
    }

    public final void showSetupState() {
        readyContainer.setVisibility(View.GONE);
        setupContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Saves as a side effect. In state 1 the transaction is saved and, on success, tracked; in any
     * other state nothing is saved.
     */
    public void trackSaved() {
        // check if transaction can be saved
        if (1 == state &&
                transactionManager.saveTransaction(accountId, amount, 48)) {
            AnalyticsTracker.trackState(IfsAppState.MCW_TRANSACTION_SAVED);
        }
    }

    public final void selectDefaultAccount() {
        final List<Account> accounts = transactionManager.getAccounts();
        if (accounts.isEmpty()) {
            // With no accounts, a dialog with code 9 (which exits) is shown, and accountId keeps
            // its previous value, which may be null.
            showNoEligibleAccountDialog();
        } else {
            // just set to the first for now
            accountId = accounts.get(0).getAcctIdentifier();
        }
    }

    public final void refreshView() {
        amountView.setAmount(amount);

        // A null account is filled with the first eligible one before the account view and
        // validation use it.
        if (null == accountId) {
            selectDefaultAccount();
        }

        accountView.setAccount(accountId);

        // Both buttons follow validation on every refresh, and the setup view is shown last, so
        // refreshView also leaves the ready view.
        boolean valid = (transactionManager.validateAmount(amount, accountId, limit) == 0);

        if (valid) {
            setButtonsEnabled(true);
        } else {
            setButtonsEnabled(false);
        }

        showSetupState();
    }

    /**
     * The id becomes the DialogConfirmationEvent code read by onDialogConfirmationEvent. This
     * variant labels its only button Close, while showConfirmationDialog labels it OK.
     */
    public final void showSimpleDialog(int title, int message, int id) {
        AlertDialogFragment fragment = new AlertDialogFragment.Builder(Utils.getStringResource(message))
                .setTitle(Utils.getStringResource(title))
                .setPositiveButton(Utils.getStringResource(R.string.mcw_close_dialog_btn), new DialogConfirmationEvent(id))
                .build();
        fragment.show(fragmentManager);
    }

    public final void showConfirmationDialog(int title, int message, int id) {
        AlertDialogFragment fragment = new AlertDialogFragment.Builder(Utils.getStringResource(message))
                .setTitle(Utils.getStringResource(title))
                .setPositiveButton(Utils.getStringResource(R.string.mcw_ok_dialog_btn), new DialogConfirmationEvent(id))
                .build();
        fragment.show(fragmentManager);
    }

    public final void showCancelledDialog() {
        // Code 4 routes to ExitEvent in onDialogConfirmationEvent; the dialog is shown with the
        // tag MCWFragment.
        AlertDialogFragment fragment = new AlertDialogFragment.Builder(Utils.getStringResource(R.string.mcw_transaction_cancelled))
                .setPositiveButton(Utils.getStringResource(R.string.mcw_ok_dialog_btn), new DialogConfirmationEvent(4))
                .build();
        fragment.show(fragmentManager, "MCWFragment");
    }

    public final void showTooLargeDialog() {
        // show an error for the amount
        showConfirmationDialog(R.string.mcw_withdrawal_too_large_title, R.string.mcw_withdrawal_too_large, 5);
    }

    public final void showInvalidAmountDialog() {
        // The message carries a minimum of 20 and the current limit, both passed as strings to
        // formatLimit; with limit 500 they come from "20" and "500". OK sends code 5.
        final String formattedLimit = transactionManager.formatLimit(Integer.toString(limit));
        final String formattedMinimum = transactionManager.formatLimit(Integer.toString(20));

        final AlertDialogFragment fragment = new AlertDialogFragment.Builder(Utils.getFormattedString(
                R.string.mcw_invalid_amount, formattedMinimum, formattedLimit))
                .setTitle(Utils.getStringResource(R.string.mcw_invalid_amount_title))
                .setPositiveButton(Utils.getStringResource(R.string.mcw_ok_dialog_btn), new DialogConfirmationEvent(5))
                .build();
        fragment.show(fragmentManager);
    }

    public final void showInvalidStagedAmountDialog(String amount) {
        // Edit sends confirmation code 1 and Cancel sends rejection code 1. The title carries the
        // staged amount as it was formatted before being zeroed.
        AlertDialogFragment fragment = new AlertDialogFragment.Builder(Utils.getStringResource(R.string.mcw_staged_invalid_amount_dialog))
                .setTitle(Utils.getFormattedString(R.string.mcw_staged_invalid_amount_title, amount))
                .setPositiveButton(Utils.getStringResource(R.string.mcw_existing_withdrawal_edit_btn), new DialogConfirmationEvent(1))
                .setNegativeButton(Utils.getStringResource(R.string.mcw_cancel_dialog_btn), new DialogRejectionEvent(1))
                .build();

        fragment.show(fragmentManager);
    }

    public final void showInvalidAccountDialog() {
        // Code 6 answers with a full reset to setup.
        showConfirmationDialog(R.string.mcw_staged_invalid_account_title,
                R.string.mcw_staged_invalid_account_dialog,
                6);
    }

    public final void showInvalidStagedAmount() {
        // Code 5 clears the staged transaction and zeroes the amount.
        showConfirmationDialog(R.string.mcw_invalid_staged_amount_title,
                R.string.mcw_invalid_staged_amount,
                5);
    }

    public final void showSaveFailedDialog() {
        AlertDialogFragment fragment = new AlertDialogFragment.Builder(Utils.getStringResource(R.string.mcw_transaction_save_failed))
                .setPositiveButton(Utils.getStringResource(R.string.mcw_ok_dialog_btn), new DialogConfirmationEvent(3))
                .build();
        fragment.show(fragmentManager, "MCWFragment");
    }

    /**
     * Offers three answers: Edit (confirmation 1) loads the staged values into the views, Cancel
     * (rejection 1) cancels, and Continue (neutral 1) posts ContinueEvent.
     */
    public final void showStagedTransactionDialog(String msg) {
        // show dialog and set button Label and dialog content
        AlertDialogFragment fragment = new AlertDialogFragment.Builder(Utils.getStringResource(R.string.mcw_staged_transaction_dialog))
                .setTitle(Utils.getFormattedString(R.string.mcw_staged_transaction_dialog_title, msg))
                .setPositiveButton(Utils.getStringResource(R.string.mcw_existing_withdrawal_edit_btn), new DialogConfirmationEvent(1))
                .setNegativeButton(Utils.getStringResource(R.string.mcw_cancel_dialog_btn), new DialogRejectionEvent(1))
                .setNeutralButton(Utils.getStringResource(R.string.mcw_continue_button), new DialogNeutralEvent(1))
                .build();
        fragment.show(fragmentManager);
    }

    public final void showScannerUnavailable() {
        // Code 10 exits the screen once closed.
        showSimpleDialog(R.string.mcw_scanner_unavailable_title, R.string.mcw_scanner_unavailable_message,
                10);
    }

    public final void showStorageError() {
        showSimpleDialog(R.string.mcw_scanner_storage_title, R.string.mcw_scanner_storage_message,
                10);
    }

    public final void handleCameraError(final int error) {
        // Status -9 goes to the storage dialog. Other statuses that the Play services library
        // reports as user-resolvable get its own error dialog with request code 19, and cancelling
        // it exits. Anything else shows the scanner-unavailable dialog.
        if (error == -9) {
            showStorageError();
        } else {
            final GoogleApiAvailability api = GoogleApiAvailability.getInstance();
            if (api.isUserResolvableError(error)) {
                Dialog dialog = api.getErrorDialog(getActivity(), error, 19,
                        new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(final DialogInterface dialog) {
                        Utils.getSharedEventBus().post(new ExitEvent());
                    }
                });
                dialog.show();
            } else {
                showScannerUnavailable();
            }
        }
    }

    public final void showNoCameraDialog() {
        // Code 8 exits the screen once closed.
        showSimpleDialog(R.string.mcw_no_camera_dialog_title, R.string.mcw_no_camera_dialog, 8);
    }

    public final void showNoEligibleAccountDialog() {
        // Code 9 exits the screen once closed.
        showSimpleDialog(R.string.mcw_no_eligible_acct_title, R.string.mcw_no_eligible_acct, 9);
    }

    /**
     * Holds the account view and the sheet, so a tap on a row can select the account and close the
     * sheet without the fragment.
     */
    public static class AccountPickListener implements AdapterView.OnItemClickListener {
        public MCWAccountView accountView;
        public BottomSheetDialog bottomSheetDialog;

        public AccountPickListener(final MCWAccountView accountView, final BottomSheetDialog bottomSheetDialog) {
            this.accountView = accountView;
            this.bottomSheetDialog = bottomSheetDialog;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Each row view's tag must hold its Account; the row position is passed along with it.
            final Account account = (Account) view.getTag();
            accountView.selectAccount(account, position);
            bottomSheetDialog.dismiss();
        }
    }
}
