/*
 * Runs a business-account transfer form in which the user picks a source and a destination account
 * through TIN account choosers, enters an amount and an optional memo, and, for eligible loan
 * accounts, picks an overpayment option. The submit handler validates the input, then sends either
 * a core transfer command, when the Epoxy CBS mode is on, or a TransferMoneyInfoObj request
 * through the base fragment. Results come back through the command listener callbacks or through
 * onNotificationPending, which switches on the request type stored in AppSession. The fields
 * fromAccount, toAccount, amount, overpaymentType, transferFee and transferInProgress hold the
 * form state across these steps and are saved with the instance state. Accessibility announcements
 * are queued on a main-looper handler.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.TransferDetailActivity;
import com.banking.bankinglibrary.activities.fragment.dialogFragments.OverpaymentOptionDialog;
import com.banking.bankinglibrary.activities.fragment.dialogFragments.TinChoiceBottomSheet;
import com.banking.bankinglibrary.activities.fragment.dialogFragments.TransferConfirmationDialog;
import com.banking.bankinglibrary.analytics.IfsAppEvent;
import com.banking.bankinglibrary.components.MoneyControl;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.model.JSON.userConfiguration.TransferConfiguration;
import com.banking.bankinglibrary.model.JSON.userConfiguration.UserConfigurationDataContainer;
import com.banking.bankinglibrary.model.datacontainer.AppSettingsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.EpoxyTransferResponse;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.model.datacontainer.TransferDetailDataContainer;
import com.banking.bankinglibrary.model.datacontainer.common.Account;
import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccount;
import com.banking.bankinglibrary.model.request.beans.AccountDetailsInfoObj;
import com.banking.bankinglibrary.model.request.beans.TransferMoneyInfoObj;
import com.banking.bankinglibrary.utils.TransferUtils;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.core.commands.TransferMoneyCommand;
import com.banking.core.commands.TransferMoneyWithRequestIdCommand;
import com.banking.core.models.request.TransferMoneyRequestBody;
import com.banking.core.models.response.ErrorResponse;
import com.banking.core.models.response.TransferResponseModel;

import app.config.ConfigurationRegistry;
import formatting.DateFormatter;
import accounts.notifications.AccessibilityUtils;
import accounts.notifications.AccountHelper;
import accounts.notifications.ConfigManager;
import accounts.notifications.PreferencesHelper;
import accounts.notifications.TextViewBinder;
import app.session.AppSession;
import analytics.AnalyticsTracker;

import java.lang.ref.WeakReference;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Serves as the listener for both core transfer commands, so the plain command and the request-id
 * command report back to the same four callbacks below.
 */
public class BusinessTransferFragment extends BankingBaseFragment implements
        TransferMoneyCommand.TransferMoneyCommandListener,
        TransferMoneyWithRequestIdCommand.TransferMoneyWithRequestIdListener {

    /**
     * Guards against sending twice: submitTransfer and submitTransferInfo do nothing while it is
     * true. It is set just before a request is sent and cleared by onViewCreated,
     * handleErrorMessage, getPayOffAmountFromCache and the 1005, 1064, 1065 and 1066
     * notifications.
     */
    public boolean transferInProgress;
    public View fromRow;
    /**
     * Only replaced through setFromAccount, which ignores null, so once set it cannot be cleared
     * back to null.
     */
    public com.banking.bankinglibrary.model.datacontainer.common.Account fromAccount = null;
    /**
     * Set only by setToAccount, and only after the same-account and cross-TIN checks pass;
     * otherwise the previous destination stays.
     */
    public com.banking.bankinglibrary.model.datacontainer.common.Account toAccount = null;
    public View toRow;
    public View amountRow;
    public MoneyControl moneyControl;
    public Button transferButton;
    /**
     * Holds the amount as text in several shapes: raw input with the currency sign and commas
     * stripped, a formatted currency string, the "0.00" reset value, or the "0.01" placeholder
     * used for payoff options. getSanitizedAmount normalises it before it is sent.
     */
    public String amount = null;
    /**
     * Cleared on each submit, filled from the stored TransferDetailDataContainer on the 1065/1066
     * notifications, and turned into "" by showConfirmDialog when blank, so the dialog never
     * receives null.
     */
    public String transferFee = null;
    public View typeRow;
    public View memoRow;
    public View noAccountLayout;
    public TextView contextMsgLabel;
    /**
     * Can become null when the intent or saved state has no value; submitTransfer puts REGULAR
     * back before anything reads it in a switch.
     */
    public TransferUtils.LoanOverpaymentDisplayOption overpaymentType = TransferUtils.LoanOverpaymentDisplayOption.REGULAR;
    public TextView typeField;
    public EditText memoEditText;
    /**
     * Only carried through onSaveInstanceState and onViewCreated; no view reads it here.
     */
    public boolean showOverpaymentRow = false;
    /**
     * Created in onViewCreated and nulled in onDestroy; announceText posts nothing while it is
     * null.
     */
    public AccessibilityHandler handler;
    public View typeRowTopBorder;
    /**
     * A new UUID is made for each confirmed transfer in startNewTransfer and handed to
     * TransferMoneyWithRequestIdCommand, so each confirmation carries its own id.
     */
    public String requestId;

    /**
     * Delivers announcements on the main looper. It keeps only a WeakReference so that queued
     * messages do not hold the fragment in memory after it is gone.
     */
    public static class AccessibilityHandler extends Handler {
        public final WeakReference<BusinessTransferFragment> ref;

        public AccessibilityHandler(BusinessTransferFragment instance) {
            super(Looper.getMainLooper());
            ref = new WeakReference<>(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            // The reference is null once the fragment has been collected; the message is then
            // dropped.
            BusinessTransferFragment instance = ref.get();
            // 99 is the message code that announceText uses, so other messages are ignored.
            if (instance != null && msg.what == 99) {
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    instance.announceAccessibility(bundle.getString("ACCESSIBILITY_STRING_KEY"));
                }
            }
        }
    }

    /**
     * Reverts any memo edit that fails the configured validator patterns, giving the effect of
     * rejecting the keystroke rather than showing an error.
     */
    public static class MemoTextWatcher implements TextWatcher {
        public final EditText editText;
        public CharSequence lastText;

        public MemoTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Keeps the text as it was before the edit, so afterTextChanged can put it back.
            lastText = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The watcher detaches itself first; otherwise the setText and append below would call
            // afterTextChanged again, recursively.
            editText.removeTextChangedListener(this);
            // Empty text is never reverted, even if a pattern would reject it. For example, with a
            // pattern that accepts only letters, typing "1" after "ab" fails the check and the
            // field goes back to "ab".
            if (!isMemoValid(s) && !TextUtils.isEmpty(s.toString())) {
                // Clearing and then appending puts the cursor at the end of the restored text.
                editText.setText("");
                editText.append(lastText);
            }
            editText.addTextChangedListener(this);
        }

        /**
         * The text is valid only if every validator with a non-empty pattern matches the whole
         * text, because matches() is used and not find(). Empty patterns are skipped, and with no
         * validators the memo is always valid. Patterns are compiled again on each call.
         */
        public final boolean isMemoValid(CharSequence charSequence) {
            TransferConfiguration transferConfiguration = ConfigurationRegistry.get(TransferConfiguration.class);
            for (TransferConfiguration.ValidatorConfiguration validatorConfig : transferConfiguration.getTransferMemoConfiguration().getValidators()) {
                String pattern = validatorConfig.getValidatorPattern();
                if (!TextUtils.isEmpty(pattern) && !Pattern.compile(pattern).matcher(charSequence).matches()) {
                    return false;
                }
            }
            return true;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All views are looked up once here and kept in fields; the rest of the class reads them
        // without null checks, so nothing may use them before this runs.
        LayoutInflater localInflater = inflaterWithFactory(inflater);
        rootView = localInflater.inflate(R.layout.fragment_business_transfers, container, false);
        noAccountLayout = rootView.findViewById(R.id.business_transfer_no_account_layout);
        fromRow = rootView.findViewById(R.id.business_transfer_from_row);
        toRow = rootView.findViewById(R.id.business_transfer_to_row);
        amountRow = rootView.findViewById(R.id.business_transfer_amount_row);
        typeRow = rootView.findViewById(R.id.business_transfer_type_row);
        noAccountLayout = rootView.findViewById(R.id.business_transfer_no_account_layout);
        memoRow = rootView.findViewById(R.id.business_transfer_memo_row);
        memoEditText = rootView.findViewById(R.id.business_transfer_memo_edit_text);
        moneyControl = rootView.findViewById(R.id.business_transfer_money_control);
        transferButton = rootView.findViewById(R.id.business_transfer_button);
        contextMsgLabel = rootView.findViewById(R.id.business_transfer_context_msg_label);
        typeField = rootView.findViewById(R.id.business_transfer_type_field);
        typeRowTopBorder = rootView.findViewById(R.id.transfer_type_row_top_border);
        // The memo validator is attached before any text is set, so restored memo text also goes
        // through it.
        memoEditText.addTextChangedListener(new MemoTextWatcher(memoEditText));
        // Request code 100 marks the source chooser and 101 the destination chooser;
        // onAccountChosen branches on these same codes.
        fromRow.setOnClickListener(createFromAccountClickListener());
        toRow.setOnClickListener(createToAccountClickListener());
        amountRow.setOnClickListener(createAmountClickListener());
        memoRow.setOnClickListener(createMemoClickListener());
        typeRow.setOnClickListener(createOverpaymentClickListener());
        transferButton.setOnClickListener(createSubmitClickListener());
        // Limits the amount input to between "0" and the maximum held in resources.
        moneyControl.setMinMaxFilter("0", Utils.getStringResource(R.string.tranfer_max_amount));
        ((TextView) fromRow.findViewById(R.id.business_transfer_acct_role_label)).setText(R.string.Transfer_from);
        ((TextView) toRow.findViewById(R.id.business_transfer_acct_role_label)).setText(R.string.Transfer_to);
        getHostWindow().setSoftInputMode(241);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // With the handler gone, announceText stops queuing messages after destruction.
        handler = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Paired with the register call in onResume, so the event bus reaches this fragment only
        // while it is resumed.
        Utils.getSharedEventBus().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cutoff notice is checked on every resume. The "${HH:mm}" token in the message is
        // replaced with CUTOFF_TIME before it is shown.
        if (com.banking.bankinglibrary.utils.TransferUtils.isTransferCutoffActive()) {
            showErrorDialog(DateFormatter.replaceToken(com.banking.bankinglibrary.utils.TransferUtils.getCutoffMessage(), "${HH:mm}",com.banking.bankinglibrary.utils.TransferUtils.CUTOFF_TIME), R.string.Dialog_Information_Title);
        }
        Utils.getSharedEventBus().register(this);
        PreferencesHelper.putInt("currentSelectedMenuId", R.drawable.icon_transfers);
        // Switches the activity window to resize with the keyboard each time the fragment is
        // shown.
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Every key written here is read back in onViewCreated when the fragment is recreated.
        outState.putSerializable("TRANSFER_OVERPAYMENT_TYPE", overpaymentType);
        outState.putBoolean("SHOW_OVERPAYMENT_ROW", showOverpaymentRow);
        outState.putParcelable("FROM_ACCOUNT", fromAccount);
        outState.putParcelable("TO_ACCOUNT", toAccount);
        // moneyControl is null before onCreateView has run; "0.00" is then saved as the amount.
        if (moneyControl != null) {
            outState.putString("TRANSFER_AMOUNT", getAmountInputText());
        } else {
            outState.putString("TRANSFER_AMOUNT", "0.00");
        }
        outState.putString("TRANSFER_FEE", transferFee);
        outState.putBoolean("TRANSFER_IN_PROGRESS_KEY", transferInProgress);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new handler is made for each view, because onDestroy dropped the previous one.
        handler = new AccessibilityHandler(this);
        setDisplayMode(0);
        // Reset for a fresh form; when restoring, the saved value below replaces it.
        transferInProgress = false;
        // The memo row is shown only when the transfer configuration enables memos.
        if (com.banking.bankinglibrary.utils.TransferUtils.getTransferConfiguration().isTransferMemoEnabled()) {
            memoRow.setVisibility(View.VISIBLE);
        } else {
            memoRow.setVisibility(View.GONE);
        }
        // A fresh start reads the form from the launching intent; a recreation reads it from the
        // saved bundle.
        if (savedInstanceState == null) {
            amount = "0.00";
            Intent intent = getHostIntent();
            this.amount = intent.getStringExtra("TRANSFER_AMOUNT");
            this.overpaymentType =
                    (TransferUtils.LoanOverpaymentDisplayOption) intent.getSerializableExtra("TRANSFER_OVERPAYMENT_TYPE");
            // The source is set before the destination because setToAccount compares against
            // fromAccount for the same-account and cross-TIN checks.
            setFromAccount(intent.getParcelableExtra("FROM_ACCOUNT"));
            setToAccount(intent.getParcelableExtra("TO_ACCOUNT"));
        } else {
            // Same order as the intent branch, for the same reason.
            setFromAccount(savedInstanceState.getParcelable("FROM_ACCOUNT"));
            setToAccount(savedInstanceState.getParcelable("TO_ACCOUNT"));
            this.overpaymentType =
                    (TransferUtils.LoanOverpaymentDisplayOption) savedInstanceState.getSerializable("TRANSFER_OVERPAYMENT_TYPE");
            this.showOverpaymentRow = savedInstanceState.getBoolean("SHOW_OVERPAYMENT_ROW");
            transferInProgress = savedInstanceState.getBoolean("TRANSFER_IN_PROGRESS_KEY");
            // A missing saved amount falls back to "0.00" before it is pushed into the visible
            // amount control.
            amount = savedInstanceState.getString("TRANSFER_AMOUNT");
            if (amount == null) {
                amount = "0.00";
            }
            moneyControl.setVisibility(View.VISIBLE);
            moneyControl.setAmount(amount);
        }
        // With no active TIN accounts for SRT, an empty state is shown instead of the form. The
        // amount input is fully disabled and the button is made INVISIBLE, which keeps its layout
        // space.
        if (AppSession.getInstance().getTinAccounts().getActiveTINAccountsForSRT().size() == 0) {
            TextView contextMessage1 = noAccountLayout.findViewById(R.id.no_data_line_1);
            contextMessage1.setVisibility(View.GONE);
            TextView contextMessage2 = noAccountLayout.findViewById(R.id.no_data_line_2);
            contextMessage2.setText(Utils.getStringResource(R.string.no_account_found));
            noAccountLayout.setVisibility(View.VISIBLE);
            moneyControl.setClickable(false);
            moneyControl.setOnEditorActionListener(null);
            moneyControl.setEnabled(false);
            // Removing the key listener also stops keyboard input into the amount field.
            moneyControl.setKeyListener(null);
            transferButton.setVisibility(View.INVISIBLE);
        } else {
            noAccountLayout.setVisibility(View.GONE);
            // Fills both account rows and queues their accessibility announcements.
            updateFromAccountRow();
            updateToAccountRow();
        }
    }

    @Override
    public void onTransferResponse(TransferResponseModel transferResponse) {
        // The response is converted, stored in AppSession for later screens, and then restartFlow
        // is called; a null model does nothing.
        EpoxyTransferResponse epoxyTransferResponse = toEpoxyResponse(transferResponse);
        if (epoxyTransferResponse != null) {
            AppSession.getInstance().storeDataContainer(epoxyTransferResponse);
            restartFlow();
        }
    }

    @Override
    public void onTransferCompleted(TransferResponseModel transferMoneyResponse) {
        // Same handling as onTransferResponse; the two command types report success through
        // different callbacks.
        EpoxyTransferResponse epoxyTransferResponse = toEpoxyResponse(transferMoneyResponse);
        if (epoxyTransferResponse != null) {
            AppSession.getInstance().storeDataContainer(epoxyTransferResponse);
            restartFlow();
        }
    }

    @Override
    public void onTransferError(ErrorResponse errorResponse) {
        // Both error callbacks go to handleErrorResponse with the same tag.
        handleErrorResponse(errorResponse, "Transfer Money Error");
    }

    @Override
    public void onTransferFailed(ErrorResponse errorResponse) {
        handleErrorResponse(errorResponse, "Transfer Money Error");
    }

    /**
     * Copies the balances, RegE text, payoff amount, fee and status from the inner
     * TransferResponse into an EpoxyTransferResponse. Null input gives null.
     */
    public final EpoxyTransferResponse toEpoxyResponse(TransferResponseModel transferResponse) {
        if (transferResponse != null) {
            TransferResponseModel.TransferResponse response = transferResponse.getTransferResponse();
            EpoxyTransferResponse epoxyResponse = new EpoxyTransferResponse.Builder(response.getFromAccountId(), response.getToAccountId())
                    .fromAccountAvailableBalance(response.getFromAccountAvailableBalance())
                    .toAccountBalance(response.getToAccountBalance())
                    .fromAccountBalance(response.getFromAccountBalance())
                    .regE(response.getRegE())
                    .toAccountAvailableBalance(response.getToAccountAvailableBalance())
                    .toAcctPayOffAmount(response.getToAcctPayOffAmount())
                    .transferFee(response.getTransferFee())
                    .transferStatus(response.getTransferStatus())
                    .build();
            return epoxyResponse;
        }
        return null;
    }

    /**
     * The behaviour is chosen by AppSession's request type. Cases not listed here are ignored.
     */
    @Override
    public void onNotificationPending() {
        // The request type of the notification decides which step of the flow comes next.
        int requestType = AppSession.getInstance().getRequestType();
        switch (requestType) {
            // 1002: if the TIN chooser is still open, its list is rebuilt; otherwise the
            // make-another-transfer extra is removed and the updateAcc preference is cleared.
            case 1002: {
                TinChoiceBottomSheet tinChoiceBottomSheet = (TinChoiceBottomSheet) requireActivity().getSupportFragmentManager().findFragmentByTag("TRANSFER_TIN_ACCT_CHOOSER_DIALOG");
                if (tinChoiceBottomSheet != null && tinChoiceBottomSheet.isVisible()) {
                    tinChoiceBottomSheet.setUpAdapter();
                } else {
                    getHostIntent().removeExtra("MAKE_ANOTHER_TRANSFER_KEY");
                    PreferencesHelper.putBoolean("updateAcc", false);
                }
                break;
            }
            // 1005 and 1064 end the transfer: the guard is cleared, updateAcc is set to true and
            // the detail screen opens.
            case 1005:
            case 1064: {
                transferInProgress = false;
                PreferencesHelper.putBoolean("updateAcc", true);
                openTransferDetail();
                break;
            }
            // 1065 and 1066 take the fee from the stored TransferDetailDataContainer, formatted as
            // currency, before showing the confirmation. If no container is stored, transferFee
            // keeps its current value, which the submit click set to null.
            case 1065:
            case 1066: {
                transferInProgress = false;
                TransferDetailDataContainer dataContainer = (TransferDetailDataContainer) AppSession.getInstance().
                        getDataContainer(TransferDetailDataContainer.class.getName());
                if (dataContainer != null) {
                    String fee = dataContainer.getTransferFee();
                    if (!TextUtils.isEmpty(fee)) {
                        transferFee = Utils.formatCurrency(fee);
                    } else {
                        transferFee = null;
                    }
                }
                showConfirmDialog();
                break;
            }
            // 1045 checks the entered amount against the cached payoff amount. If they format the
            // same, for example "100" and "100.00", a regular transfer (code 10) is sent at once.
            // If the cache holds "250.00", the amount control and the amount field switch to it
            // and the user must confirm again.
            case 1045: {
                String currentAmount = Utils.formatCurrency(amount);
                // This call also clears transferInProgress, which lets requestRegularTransfer go
                // through.
                String fetchedAmount = getPayOffAmountFromCache();
                if (fetchedAmount != null) {
                    if (currentAmount.equalsIgnoreCase(Utils.formatCurrency(fetchedAmount))) {
                        requestRegularTransfer();
                    } else {
                        moneyControl.setAmount(fetchedAmount);
                        amount = Utils.formatCurrency(fetchedAmount);
                        showConfirmDialog();
                    }
                } else {
                    // With no payoff amount cached there is nothing to compare, so a backend error
                    // is shown.
                    showErrorMessage(R.string.AlertMessage_BackendServerError, R.string.AlertTitle_BackendServerError);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void handleErrorMessage(Message messageItem) {
        boolean handled = false;
        // Any error ends the in-flight transfer, so the user can submit again.
        transferInProgress = false;
        // Only 2008 messages whose stored error has type SYSTEM_ERROR get a transfer-specific
        // message; everything else goes to the base class.
        if (messageItem.arg1 == 2008) {
            ErrorDataContainer error = AppSession.getInstance().getError(messageItem.arg2);
            if (error != null && "SYSTEM_ERROR".equals(error.getErrorType())) {
                String errorMessage = error.getErrorMessage();
                // A backend value found in the message picks a localized message; otherwise a
                // string resource named after the error type and code is looked up.
                String errorBackendServerValue = com.banking.bankinglibrary.utils.TransferUtils.extractBackendErrorValue(errorMessage, com.banking.bankinglibrary.utils.TransferUtils.BACKEND_ERROR_KEYS);
                String errorMap;
                if (errorBackendServerValue != null) {
                    errorMap = getLocalizedErrorMessage(errorBackendServerValue);
                } else {
                    errorMap = resolveErrorString(error.getErrorType(), error.getErrorCode());
                }
                // An empty result means no specific text was found, so handled stays false and the
                // base class shows its own error.
                if (!TextUtils.isEmpty(errorMap)) {
                    showErrorState(errorMap, R.string.overpayment_error_amount_incorrect_dialog_title);
                    handled = true;
                }
            }
        }
        if (!handled) {
            super.handleErrorMessage(messageItem);
        }
    }

    /**
     * Looks the sheet up by the same tag showAccountChooser uses, and dismisses it only while it
     * is showing.
     */
    public final void dismissAccountChooser() {
        TinChoiceBottomSheet dialog = (TinChoiceBottomSheet) requireActivity().getSupportFragmentManager().findFragmentByTag("TRANSFER_TIN_ACCT_CHOOSER_DIALOG");
        if (dialog != null && dialog.isVisible()) {
            dialog.dismiss();
        }
    }

    /**
     * The request code travels with the sheet and comes back in onAccountChosen. The first
     * callback asks for an account's details and the second reports the chosen account.
     */
    public final void showAccountChooser(int requestCode) {
        TinChoiceBottomSheet dialog = TinChoiceBottomSheet.newInstance(requestCode,
                account -> displayAccountDetails(account),
                (account, code) -> onAccountChosen(account, code));
        dialog.show(requireActivity().getSupportFragmentManager(), "TRANSFER_TIN_ACCT_CHOOSER_DIALOG");
    }

    /**
     * Asks the backend for the details of the chosen TIN, using the FIID from resources and the
     * TIN's user GUID; the result is handled outside this method.
     */
    public final void displayAccountDetails(TINAccount account) {
        AccountDetailsInfoObj request = new AccountDetailsInfoObj();
        request.setFIID(Utils.getStringResource(R.string.fiid));
        request.setFICustomerId(account.getProductUserGuid());
        request.setRetailTinSelected(account.isRetailTin());
        sendRequest(request);
    }

    /**
     * The sheet is closed first, then the choice is applied to the row that opened it.
     */
    public final void onAccountChosen(Account account, int requestCode) {
        dismissAccountChooser();
        // A new destination resets the amount to "0.00" and the option to REGULAR, because the
        // overpayment options depend on the destination type.
        if (requestCode == 101) {
            setToAccount(account);
            updateToAccountRow();
            amount = "0.00";
            moneyControl.setAmount("0.00");
            amountRow.setVisibility(View.VISIBLE);
            overpaymentType = TransferUtils.LoanOverpaymentDisplayOption.REGULAR;
            // The type row is shown only when the chosen account can take overpayments.
            typeRow.setVisibility(com.banking.bankinglibrary.utils.TransferUtils.isOverpaymentEligible(account) ? View.VISIBLE : View.GONE);
        } else if (requestCode == 100) {
            setFromAccount(account);
            updateFromAccountRow();
        }
    }

    public final void startNewTransfer() {
        // Each confirmation gets a fresh request id before the regular transfer (code 10) is sent.
        requestId = UUID.randomUUID().toString();
        requestRegularTransfer();
    }

    /**
     * Shows the source account's TIN location, display name, balance and RegD text, or clears all
     * four when there is no source or it has no owning TIN.
     */
    public final void updateFromAccountRow() {
        TextView tinName = fromRow.findViewById(R.id.business_transfer_acct_tin_name_row);
        TextView acctName = fromRow.findViewById(R.id.business_transfer_acct_accountname_row);
        TextView balance = fromRow.findViewById(R.id.business_transfer_acct_balance_row);
        TextView extra = fromRow.findViewById(R.id.business_transfer_acct_extra_row);
        TINAccount account = findTinAccount(fromAccount);
        if (fromAccount == null || account == null) {
            TextViewBinder.clearText(tinName);
            TextViewBinder.clearText(acctName);
            TextViewBinder.clearText(balance);
            TextViewBinder.clearText(extra);
            return;
        }
        TextViewBinder.bindText(tinName, account.getLocationName());
        TextViewBinder.bindText(acctName, TransferUtils.getAccountDisplayName(fromAccount));
        // 100 is the same code that marks the source chooser.
        TextViewBinder.bindText(balance, TextViewBinder.getBalanceText(fromAccount, 100));
        String extraLabel = AccountHelper.getRegDText(fromAccount);
        TextViewBinder.bindText(extra, extraLabel);
        StringBuilder textBuffer = new StringBuilder();
        textBuffer.append(Utils.getStringResource(R.string.from_account_prefix));
        // The announcement is the from-prefix followed by the four row texts joined.
        String labelText = TextViewBinder.joinText(tinName, acctName, balance, extra);
        textBuffer.append(labelText);
        announceText(textBuffer.toString());
    }

    /**
     * Like updateFromAccountRow, but it also sets the context message for the destination's
     * account type and updates the overpayment type row.
     */
    public final void updateToAccountRow() {
        TextView tinName = toRow.findViewById(R.id.business_transfer_acct_tin_name_row);
        TextView acctName = toRow.findViewById(R.id.business_transfer_acct_accountname_row);
        TextView balance = toRow.findViewById(R.id.business_transfer_acct_balance_row);
        TextView extra = toRow.findViewById(R.id.business_transfer_acct_extra_row);
        TINAccount account = findTinAccount(toAccount);
        if (toAccount == null || account == null) {
            TextViewBinder.clearText(tinName);
            TextViewBinder.clearText(acctName);
            TextViewBinder.clearText(balance);
            TextViewBinder.clearText(extra);
            // With no destination, updateTypeRow gets null and decides the row's visibility from
            // that.
            updateTypeRow(null);
            return;
        }
        TextViewBinder.bindText(tinName, account.getLocationName());
        TextViewBinder.bindText(acctName, TransferUtils.getAccountDisplayName(toAccount));
        TextViewBinder.bindText(balance, TextViewBinder.getBalanceText(toAccount, 101));
        TextViewBinder.bindText(contextMsgLabel, com.banking.bankinglibrary.utils.TransferUtils.getContextMessage(toAccount.getAccountType()));
        TextViewBinder.bindText(extra, TextViewBinder.getExtraText(toAccount, 101));
        updateTypeRow(toAccount);
        StringBuilder textBuffer = new StringBuilder();
        textBuffer.append(Utils.getStringResource(R.string.to_account_prefix));
        String labelText = TextViewBinder.joinText(tinName, acctName, balance, extra);
        textBuffer.append(labelText);
        announceText(textBuffer.toString());

    }

    /**
     * Shows the type row, with the current option and an announcement of it, only for an
     * overpayment-eligible destination; otherwise the row is hidden.
     */
    public final void updateTypeRow(Account toAccount) {
        if (com.banking.bankinglibrary.utils.TransferUtils.isOverpaymentEligible(toAccount)) {
            typeRow.setVisibility(View.VISIBLE);
            if (overpaymentType != null) {
                typeField.setText(overpaymentType.toString());
                StringBuilder typeText = new StringBuilder();
                typeText.append(Utils.getStringResource(R.string.transfer_type_prefix));
                typeText.append(overpaymentType.toString());
                announceText(typeText.toString());
            }
        } else {
            typeRow.setVisibility(View.GONE);
        }
    }

    /**
     * Queues an announcement only when accessibility is on, the handler exists and the text is not
     * empty. Going through the handler means the announcement runs after the current main-thread
     * work.
     */
    public final void announceText(CharSequence text) {
        if (AccessibilityUtils.isAccessibilityEnabled(context) && handler != null
                && !TextUtils.isEmpty(text)) {
            Bundle bundle = new Bundle();
            bundle.putString("ACCESSIBILITY_STRING_KEY", text.toString());
            Message message = new Message();
            // Must match the 99 that AccessibilityHandler checks for.
            message.what = 99;
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    /**
     * Code 11 is the payoff/overpayment request; nothing is sent without a destination.
     */
    public final void requestOverpaymentTransfer() {
        if (toAccount != null) {
            submitTransfer(11);
        }
    }

    /**
     * Code 10 is the regular request, used after confirmation and after the payoff check.
     */
    public final void requestRegularTransfer() {
        if (toAccount != null) {
            submitTransfer(10);
        }
    }

    /**
     * Code 12 is the standard request sent from the submit button. It clears the fee first and
     * returns whether a request was sent.
     */
    public boolean requestStandardTransfer() {
        transferFee = null;
        if (toAccount != null) {
            submitTransfer(12);
            return true;
        }
        return false;
    }

    /**
     * Does nothing while a transfer is in flight. In Epoxy CBS mode it builds a core request body
     * for the destination identifier, with no payoff amount; otherwise it goes through
     * submitTransferInfo.
     */
    public final void submitTransfer(int requestCode) {
        if (!transferInProgress) {
            if (overpaymentType == null) {
                overpaymentType = TransferUtils.LoanOverpaymentDisplayOption.REGULAR;
            }
            if (Utils.isEpoxyCbsEnabled()) {
                transferInProgress = true;
                String paymentAccount = toAccount.getAcctIdentifier();
                TransferMoneyRequestBody body = buildTransferRequestBody(requestCode, paymentAccount, null);
                dispatchTransfer(body, requestCode);
            } else {
                TransferUtils.getTransferType(requestCode, overpaymentType);
                submitTransferInfo(requestCode);
            }
        }
    }

    /**
     * The transfer counts as a payoff when the destination's payment rule is UNKNOWN_TO_CLIENT.
     * The guard is set before sendRequest, so a second tap cannot send again.
     */
    public final void submitTransferInfo(int requestCode) {
        if (!transferInProgress) {
            boolean isPayOff = toAccount.getPaymentRule() == Account.PaymentRule.UNKNOWN_TO_CLIENT;
            TransferMoneyInfoObj transferInfo = buildTransferMoneyInfo(requestCode, isPayOff);
            transferInProgress = true;
            sendRequest(transferInfo);
        }
    }

    /**
     * Resolves the TIN that owns an account, via AppSession; null for a null account.
     */
    public final TINAccount findTinAccount(Account account) {
        if (account == null) {
            return null;
        }
        return AppSession.getInstance().getTinAccounts().findOwnerTIN(account);
    }

    /**
     * Both accounts and both owning TINs must resolve, or a NullPointerException follows. The
     * source TIN supplies the user id; the retail flag is set when either TIN is retail; and
     * overpaymentType must not be null for the switch.
     */
    public final TransferMoneyInfoObj buildTransferMoneyInfo(int requestCode, boolean isPayOff) {
        TINAccount fromTin = findTinAccount(fromAccount);
        TINAccount toTin = findTinAccount(toAccount);
        TransferMoneyInfoObj transferInfo = new TransferMoneyInfoObj(requestCode);
        transferInfo.setAmount(getSanitizedAmount());
        transferInfo.setFromAccount(fromAccount.getAcctIdentifier());
        transferInfo.setToAccount(toAccount.getAcctIdentifier());
        transferInfo.setUserId(fromTin.getProductUserGuid());
        transferInfo.setFromFICustomerId(fromTin.getProductUserGuid());
        transferInfo.setToFICustomerId(toTin.getProductUserGuid());
        // For example, a retail source paired with a non-retail destination still sends true.
        transferInfo.setIsRetailTinSelected(fromTin.isRetailTin() || toTin.isRetailTin());
        transferInfo.setTransferType(com.banking.bankinglibrary.utils.TransferUtils.getTransferType(requestCode, overpaymentType).name());
        // Each listed option gets a payment option type that depends on isPayOff; any other option
        // is sent without one.
        switch (overpaymentType) {
            case EXCESS_TO_PRINCIPAL:
            case EXCESS_TO_INTEREST:
            case PRINCIPAL_ONLY:
            case INTEREST_ONLY:
            case ESCROW_ONLY:
            case FEES_ONLY:
            case REGULAR:
                String paymentOptionType = com.banking.bankinglibrary.utils.TransferUtils.getPaymentOptionType(isPayOff, overpaymentType);
                transferInfo.setPaymentOptionType(paymentOptionType);
                break;
            default:
                break;
        }
        // The memo is sent only when not empty.
        if (!getMemoText().isEmpty()) {
            transferInfo.setTransferMemo(getMemoText());
        }
        return transferInfo;
    }

    public final void showConfirmDialog() {
        TransferConfirmationDialog dialogFragment;
        // A blank amount is filled from the input, formatted, so the dialog always shows a value.
        if (Utils.isBlank(amount)) {
            amount = com.banking.bankinglibrary.utils.TransferUtils.formatAmount(getAmountInputText());
        }
        if (Utils.isBlank(transferFee)) {
            transferFee = "";
        }
        // Confirming starts a new transfer with a fresh request id; cancelling only dismisses the
        // dialog.
        dialogFragment = new TransferConfirmationDialog.Builder()
                .withFromAccount(fromAccount)
                .withToAccount(toAccount)
                .withTransferAmount(amount)
                .withTransferFee(transferFee)
                .withPaymentOption(overpaymentType)
                .withPositiveButtonListener(createConfirmListener())
                .withNegativeButtonListener(createCancelListener()).build();
        dialogFragment.show(requireActivity().getSupportFragmentManager(), "ConfirmTransferDialog");
    }

    /**
     * The client and request ids for executeCommand come from the request code. Standard transfer
     * types use the plain command; all others use the command that carries the UUID request id.
     */
    public final void dispatchTransfer(TransferMoneyRequestBody body, int requestCode) {
        int clientId = com.banking.bankinglibrary.utils.TransferUtils.getClientId(requestCode);
        // This local shadows the requestId field: it is the numeric id for executeCommand, while
        // the UUID field is read in sendTransferRequest.
        int requestId = com.banking.bankinglibrary.utils.TransferUtils.getRequestId(requestCode);
        TransferUtils.TransferType type = com.banking.bankinglibrary.utils.TransferUtils.getTransferType(requestCode, overpaymentType);
        if (com.banking.bankinglibrary.utils.TransferUtils.isStandardTransferType(type)) {
            type.name();
            sendTransferCommand(clientId, requestId, body);
        } else {
            type.name();
            sendTransferRequest(clientId, requestId, body);
        }
    }

    public final void sendTransferCommand(int clientId, int requestId, TransferMoneyRequestBody body) {
        TransferMoneyCommand command = new TransferMoneyCommand(requireContext(), "true", body, this);
        executeCommand(command, requestId, clientId);
    }

    public final void sendTransferRequest(int clientId, int requestId, TransferMoneyRequestBody body) {
        // this.requestId is the UUID from startNewTransfer, while the requestId parameter is the
        // numeric command id.
        TransferMoneyWithRequestIdCommand command = new TransferMoneyWithRequestIdCommand(requireContext(), "true", this.requestId, body, this);
        executeCommand(command, requestId, clientId);
    }

    /**
     * The toAccount parameter is the destination identifier string and shadows the field, so the
     * destination TIN is looked up through this.toAccount. An amount that sanitises to "" makes
     * Double.parseDouble throw.
     */
    public final TransferMoneyRequestBody buildTransferRequestBody(int requestCode,
                                                              String toAccount, String payOffAmount) {
        TINAccount fromTin = findTinAccount(fromAccount);
        TINAccount toTin = findTinAccount(this.toAccount);
        return new TransferMoneyRequestBody(
                Double.parseDouble(getSanitizedAmount()),
                fromAccount.getAcctIdentifier(), getMemoText(),
                TransferUtils.getRequestTransferType(TransferUtils.getTransferType(requestCode, this.overpaymentType)),
                TransferUtils.toPaymentOptionCode(TransferUtils.getPaymentOption(this.overpaymentType)),
                TransferUtils.getRequestTransferCategory(TransferUtils.getTransferType(requestCode, this.overpaymentType)),
                toAccount, payOffAmount, fromTin.getProductUserGuid(), toTin.getProductUserGuid());
    }

    public final String getSanitizedAmount() {
        // Strips the currency sign and commas. For example, if getCurrencyFormat returns "$", then
        // " $1,234.50 " becomes "1234.50"; a null amount gives "".
        return amount != null ? amount.replace(Utils.getCurrencyFormat(), "").replace(",", "").trim() : "";
    }

    /**
     * Clears the in-flight guard, then reads the payoff amount from the container that matches the
     * current mode; a missing container or an empty value gives null.
     */
    public final String getPayOffAmountFromCache() {
        this.transferInProgress = false;
        if (Utils.isEpoxyCbsEnabled()) {
            EpoxyTransferResponse transferResponse = (EpoxyTransferResponse) AppSession.getInstance()
                    .getDataContainer(EpoxyTransferResponse.class.getName());
            if (transferResponse != null && !TextUtils.isEmpty(transferResponse.getToAcctPayOffAmount())) {
                return transferResponse.getToAcctPayOffAmount();
            }
        } else {
            TransferDetailDataContainer dataContainer = (TransferDetailDataContainer) AppSession.getInstance().
                    getDataContainer(TransferDetailDataContainer.class.getName());
            if (dataContainer != null && !TextUtils.isEmpty(dataContainer.getToAcctPayOffAmount())) {
                return dataContainer.getToAcctPayOffAmount();
            }
        }
        return null;
    }

    /**
     * Opens the transfer result screen, then finishes the host activity so that Back does not
     * return to the filled form. fromAccount and its owning TIN must be set.
     */
    public final void openTransferDetail() {
        TINAccount fromAccountTin = findTinAccount(fromAccount);
        String displayRegEMessage = "";
        Intent intent = new Intent(requireContext(), TransferDetailActivity.class);
        intent.putExtra("from Account", TransferUtils.getAccountDisplayName(fromAccount));
        intent.putExtra("Transfer Account", amount);
        intent.putExtra("displayFromAccNumber", fromAccount.getDisplayAccNumber());
        intent.putExtra("displayFromTin", fromAccountTin.getLocationName());
        if (Utils.isEpoxyCbsEnabled()) {
            EpoxyTransferResponse transferDataContainer = (EpoxyTransferResponse) AppSession.getInstance().
                    getDataContainer(EpoxyTransferResponse.class.getName());
            if (transferDataContainer != null && transferDataContainer.getRegE() != null) {
                displayRegEMessage = transferDataContainer.getRegE() + ".";
            }
        } else {
            TransferDetailDataContainer dataContainer = (TransferDetailDataContainer) AppSession.getInstance().
                    getDataContainer(TransferDetailDataContainer.class.getName());
            // The RegE text gets a trailing period. On the Epoxy path it stays "" when no response
            // or no RegE text is stored.
            displayRegEMessage = dataContainer.getMessage() + ".";
        }
        intent.putExtra("displayRegEMessage", displayRegEMessage);
        // Destination extras are added only when a destination exists.
        if (toAccount != null) {
            TINAccount toAccountTin = findTinAccount(toAccount);
            intent.putExtra("to Account", TransferUtils.getAccountDisplayName(toAccount));
            intent.putExtra("displayToAccNumber", toAccount.getDisplayAccNumber());
            intent.putExtra("displayToTin", toAccountTin.getLocationName());
        }
        startActivity(intent);
        finishHostActivity();
    }

    /**
     * Uses the destination's FI account type to build the option list; the row that calls this is
     * visible only for eligible destinations.
     */
    public final void showOverpaymentSheet() {
        OverpaymentOptionDialog fragment = OverpaymentOptionDialog.newInstance(toAccount.getFiAccountType(),
                createOverpaymentItemClickListener());
        fragment.show(requireActivity().getSupportFragmentManager(), "TransfersOverpaymentBottomSheetDialogFragment");
    }

    public final void showAmountInput() {
        // The control is made visible before it takes focus, so the keyboard has a shown view to
        // attach to.
        moneyControl.setVisibility(View.VISIBLE);
        moneyControl.requestFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(moneyControl, 0);
    }

    public final void focusMemoInput() {
        memoEditText.requestFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(memoEditText, 0);
    }

    /**
     * Shown by setToAccount when the destination equals the source.
     */
    public final void showSameAccountError() {
        showErrorMessage(R.string.transfer_accounts_must_be_different, R.string.Dialog_Information_Title);
    }

    /**
     * Shown by setToAccount when the TINs differ and cross-TIN transfers are off.
     */
    public final void showCrossTinError() {
        showErrorMessage(R.string.no_cross_tin_transfers, R.string.Dialog_Information_Title);
    }

    /**
     * A missing selection or amount reopens the matching input by simulating a click on its row;
     * amount and account errors show dialogs instead.
     */
    public final void showValidationError(TransferUtils.ValidationResult validationResult) {
        switch (validationResult) {
            case FROM_NOT_SELECTED:
                fromRow.performClick();
                break;
            case TO_NOT_SELECTED:
                toRow.performClick();
                break;
            case AMOUNT_NOT_ENTERED:
                amountRow.performClick();
                break;
            case AMOUNT_INVALID:
                showErrorMessage(R.string.transfer_amount_invalid, R.string.Dialog_Information_Title);
                break;
            case AMOUNT_UNDER_MINIMUM:
                // The minimum and maximum come from TransferUtils and are formatted as currency
                // into the message.
                String formattedAmount = Utils.formatCurrency(TransferUtils.getMinimumTransferAmount());
                showErrorDialog(Utils.getFormattedString(R.string.Invalid_ammount_filled, formattedAmount),
                        R.string.Dialog_Information_Title);
                break;
            case AMOUNT_OVER_AVAILABLE:
                showErrorDialog(getInsufficientAmountMessage(), R.string.Dialog_Information_Title);
                break;
            case AMOUNT_OVER_MAXIMUM:
                String amountStr = Utils.formatCurrency(TransferUtils.getMaximumTransferAmount());
                showErrorDialog(Utils.getFormattedString(R.string.Invalid_max_ammount_filled, amountStr),
                        R.string.Dialog_Information_Title);
                break;
            case TO_AND_FROM_ACCTS_SAME:
                showErrorMessage(R.string.Select_dif_account, R.string.Dialog_Information_Title);
                break;
            case PERSONAL_ACC_TRANSFER:
                showErrorMessage(R.string.personal_acc_transfer_error, R.string.Dialog_Information_Title);
                break;
            default:
                break;
        }
    }

    /**
     * For payoff options with a non-empty input, the message includes the formatted amount;
     * otherwise the generic insufficient-funds text is used.
     */
    public final String getInsufficientAmountMessage() {
        String amountAsString = com.banking.bankinglibrary.utils.TransferUtils.formatAmount(getAmountInputText());
        if (com.banking.bankinglibrary.utils.TransferUtils.isPayoffOption(overpaymentType) && !TextUtils.isEmpty(amountAsString)) {
            return Utils.getFormattedString(R.string.overpayment_insufficient_amount_message, amountAsString);
        }
        return Utils.getStringResource(R.string.dialog_insufficient_amount);
    }

    public final void announceAccessibility(String text) {
        // fromRow serves only as the view that carries the announcement; nothing is announced
        // before the views exist.
        if (fromRow != null && !TextUtils.isEmpty(text)) {
            fromRow.announceForAccessibility(text);
        }
    }

    /**
     * Never returns null, so callers can call isEmpty() directly.
     */
    public final String getMemoText() {
        if (!TextUtils.isEmpty(memoEditText.getText())) {
            return editableToString(memoEditText.getText());
        } else {
            return "";
        }
    }

    public final String getAmountInputText() {
        Editable moneyText = moneyControl.getText();
        if (moneyText == null) {
            return "";
        } else {
            return moneyText.toString();
        }
    }

    /**
     * Null is ignored, so restoring from a bundle without a source keeps the current one.
     */
    public final void setFromAccount(Account fromAccount) {
        if (fromAccount != null) {
            this.fromAccount = fromAccount;
        }
    }

    /**
     * The destination is stored only if it differs from the source and passes the cross-TIN rule;
     * otherwise an error is shown and the old destination stays.
     */
    public final void setToAccount(Account toAccount) {
        if (toAccount != null) {
            if (toAccount.equals(fromAccount)) {
                showSameAccountError();
            } else if (isDifferentTinFromFromAccount(toAccount) && !isCrossTinTransferEnabled()) {
                showCrossTinError();
            } else {
                this.toAccount = toAccount;
            }
        }
    }

    /**
     * When the destination or the source (none chosen yet) has no known owning TIN, it is treated
     * as the same TIN, so no cross-TIN error is raised.
     */
    public final boolean isDifferentTinFromFromAccount(Account toAccount) {
        TINAccount toTin = findTinAccount(toAccount);
        if (toTin == null) {
            return false;
        }
        TINAccount fromTin = findTinAccount(fromAccount);
        // A different TIN is reported only when both TINs are known and not equal.
        return fromTin != null && !toTin.equals(fromTin);
    }

    public final boolean isCrossTinTransferEnabled() {
        // Expects a UserConfigurationDataContainer to be stored in AppSession already; it is used
        // without a null check.
        com.banking.bankinglibrary.model.JSON.userConfiguration.UserConfigurationDataContainer container = AppSession.getInstance().getDataContainer(UserConfigurationDataContainer.class.getName());
        return container.isCrossTinTransferEnabled();
    }

    public final String editableToString(Editable e) {
        return editableToStringOrDefault(e, "");
    }

    public final String editableToStringOrDefault(Editable e, String defaultVal) {
        if (e == null) {
            return defaultVal;
        }
        return e.toString();
    }

    /**
     * Builds a string resource name by joining the type and the code. For example, "SYSTEM_ERROR"
     * and "123" look up "SYSTEM_ERROR123". An id of 0 means there is no such resource, which gives
     * "".
     */
    public final String resolveErrorString(String errorType, String errorCode) {
        String key = errorType + errorCode;
        int id = getResources().getIdentifier(key, "string", requireActivity().getPackageName());
        if (id != 0) {
            return getString(id);
        } else {
            return "";
        }
    }

    /**
     * Reads the transferVerifySourceFunds setting, with a boolean resource as its default, only
     * when AppSettingsDataContainer exists. Boolean.parseBoolean makes only "true", in any case,
     * enable the check.
     */
    public final boolean isVerifySourceFundsEnabled() {
        if (AppSettingsDataContainer.getInstance() != null) {
            if (ConfigManager.getStringOrDefault(R.bool.default_verify_source_funds,
                    "transferVerifySourceFunds") != null){
                return Boolean.parseBoolean(ConfigManager.getStringOrDefault(R.bool.default_verify_source_funds,"transferVerifySourceFunds"));

            }else {
                return false;
            }
        }
        return false;
    }

    /**
     * ********************
     * Listeners and click handlers
     * ********************
     */

    public final View.OnClickListener createFromAccountClickListener() {
        // Each row's listener only opens its input; all state changes happen in the callbacks.
        return v -> showAccountChooser(100);
    }

    public final View.OnClickListener createToAccountClickListener() {
        return v -> showAccountChooser(101);
    }

    public final View.OnClickListener createAmountClickListener() {
        return v -> showAmountInput();
    }

    public final View.OnClickListener createMemoClickListener() {
        return v -> focusMemoInput();
    }

    public final View.OnClickListener createOverpaymentClickListener() {
        return v -> showOverpaymentSheet();
    }

    public final View.OnClickListener createSubmitClickListener() {
        // Clears the fee, logs the event, hides the keyboard and stops when the cutoff is active,
        // all before any validation.
        return v -> {
            transferFee = null;
            AnalyticsTracker.trackEvent(IfsAppEvent.MAKE_TRANSFER);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(moneyControl.getWindowToken(), 0);
            if (com.banking.bankinglibrary.utils.TransferUtils.isTransferCutoffActive()) {
                showErrorDialog(DateFormatter.replaceToken(com.banking.bankinglibrary.utils.TransferUtils.getCutoffMessage(), "${HH:mm}", com.banking.bankinglibrary.utils.TransferUtils.CUTOFF_TIME),
                        R.string.Dialog_Information_Title);
                return;
            }
            String amountString;
            // For payoff options the amount row is hidden, so the stored amount, the "0.01"
            // placeholder, is validated; otherwise the typed input, formatted, is used.
            if (com.banking.bankinglibrary.utils.TransferUtils.isPayoffOption(overpaymentType)) {
                amountString = amount;
            } else {
                String amountInput = getAmountInputText();
                amountString = com.banking.bankinglibrary.utils.TransferUtils.formatAmount(amountInput);
            }
            // Validation gets both accounts, the amount and whether source funds must be checked;
            // anything other than VALID goes to showValidationError.
            TransferUtils.ValidationResult validationResult = TransferUtils.validateTransfer(fromAccount, toAccount, amountString, isVerifySourceFundsEnabled());
            if (validationResult == TransferUtils.ValidationResult.VALID) {
                amount = amountString;
                if (com.banking.bankinglibrary.utils.TransferUtils.isPayoffOption(overpaymentType)) {
                    // A payoff option sends request code 11 with the stored amount.
                    requestOverpaymentTransfer();
                } else {
                    // For standard transfers the amount is taken again from the raw input, with
                    // the currency sign and commas stripped, before code 12 is sent.
                    amount = editableToString(moneyControl.getText()).replace(Utils.getCurrencyFormat(), "").replace(",", "").trim();
                    requestStandardTransfer();
                }
            } else {
                showValidationError(validationResult);
            }
        };
    }

    public final DialogInterface.OnClickListener createCancelListener() {
        return (dialog, which) -> {
            dialog.dismiss();
        };
    }

    /**
     * Dismisses the dialog, then sends with a new request id, so every confirmation is a separate
     * request.
     */
    public final DialogInterface.OnClickListener createConfirmListener() {
        return (dialog, which) -> {
            dialog.dismiss();
            startNewTransfer();
        };
    }

    public final AdapterView.OnItemClickListener createOverpaymentItemClickListener() {
        return (parent, view, position, id) -> {
            // The previous option is kept so that updateOverpaymentRow can tell when the user
            // leaves a payoff option.
            TransferUtils.LoanOverpaymentDisplayOption lastPaymentOption = overpaymentType;
            overpaymentType = (TransferUtils.LoanOverpaymentDisplayOption) parent.getItemAtPosition(position);
            updateTypeRow(toAccount);
            updateOverpaymentRow(lastPaymentOption);
        };
    }

    /**
     * A payoff option hides the amount row and border and sets the "0.01" placeholder. Leaving a
     * payoff option resets the amount to "0.00", while moving between two non-payoff options keeps
     * the typed amount; for example, going from a payoff option to REGULAR shows 0.00.
     */
    public final void updateOverpaymentRow(TransferUtils.LoanOverpaymentDisplayOption lastPaymentOption) {
        if (com.banking.bankinglibrary.utils.TransferUtils.isPayoffOption(overpaymentType)) {
            amountRow.setVisibility(View.GONE);
            typeRowTopBorder.setVisibility(View.GONE);
            amount = "0.01";
        } else {
            if (com.banking.bankinglibrary.utils.TransferUtils.isPayoffOption(lastPaymentOption)) {
                amount = "0.00";
                moneyControl.setAmount("0.00");
            }
            typeRowTopBorder.setVisibility(View.VISIBLE);
            amountRow.setVisibility(View.VISIBLE);
        }
    }

}
