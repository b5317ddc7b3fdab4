/*
 * Drives the create/edit form for a recurring transfer. In edit mode the transfer from the intent
 * fills the accounts, amount and memo, and toConfig turns it into a schedule; otherwise the
 * schedule defaults to one-time from tomorrow. Account rows pick from the session's account list,
 * and the frequency row sends the SRTConfigurationData through the configuration activity under
 * request code 1. showValues repaints the from, to and frequency rows after each change. save
 * validates the form, converts shown dates to the server form and sends either a
 * SaveScheduledTransferCommand or an SRTSubmitSubscriptionInfoObj, whose answers arrive through
 * the listener methods or onNotificationPending.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.SRTCreateSubscriptionConfigurationActivity;
import com.banking.bankinglibrary.activities.SRTViewActivity;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.model.datacontainer.AccountDetailsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.SRTConfigurationData;
import com.banking.bankinglibrary.model.datacontainer.SRTEndConfigurationData;
import com.banking.bankinglibrary.model.datacontainer.SRTRepeatsConfigurationData;
import com.banking.bankinglibrary.model.datacontainer.common.Account;
import com.banking.bankinglibrary.model.datacontainer.subscription.Subscription;
import com.banking.bankinglibrary.model.datacontainer.subscription.SubscriptionFrequencyCondition;
import com.banking.bankinglibrary.model.request.beans.SRTSubmitSubscriptionInfoObj;
import com.banking.bankinglibrary.utils.AppConstants;
import com.banking.bankinglibrary.utils.TransferUtils;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.viewmodel.ScheduledTransferViewModel;
import com.banking.core.commands.SaveScheduledTransferCommand;
import com.banking.core.models.request.ScheduleTransferRequestBody;
import com.banking.core.models.response.ErrorResponse;
import com.banking.core.models.response.SubscriptionsModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import accounts.notifications.AccountHelper;
import accounts.notifications.DateTimeUtils;
import app.session.AppSession;
import recipients.RecipientIdentifier;

/**
 * Creating or editing a recurring transfer (SRTEditSubscriptionActivity): its accounts, amount,
 * memo and schedule (SRTCreateSubscriptionConfigurationActivity). In edit mode (the
 * EDIT_SUBSCRIPTION_KEY extra) it starts from the transfer's values. Save sends it (Epoxy
 * scheduledTransfers POST/PUT, or request 1068), returns 103 (created) or 104 (changed) to the
 * caller and shows the saved transfer (SRTViewActivity). A recipient added meanwhile becomes the
 * destination.
 */
public class SRTEditSubscriptionFragment extends BankingBaseFragment
        implements SaveScheduledTransferCommand.SaveScheduledTransferListener {

    /** The date form of the schedule screen ("MMM dd, yyyy") and of the server (ISO). */
    private static final String SHOWN_DATE = "MMM dd, yyyy";
    /**
     * Transfer dates read from the view model are parsed in this form, and dates sent to the
     * server are written in it.
     */
    private static final String SERVER_DATE = "yyyy-MM-dd";

    /**
     * When set, this is shown in place of the destination account's name; picking a destination
     * account clears it.
     */
    public String recipientId;
    /**
     * Both accounts stay null until they are loaded from the edited transfer or picked;
     * validateTransfer in save reacts to a missing one.
     */
    public Account fromAccount;
    public Account toAccount;
    /**
     * Holds the schedule and is never null after onCreateView; showValues and save read it without
     * a check.
     */
    public SRTConfigurationData config;
    /** The transfer being edited; null while creating one. */
    public ScheduledTransferViewModel editing;
    private TextView fromText;
    private TextView toText;
    private TextView frequencyText;
    private EditText amountEdit;
    private EditText memoEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.srt_edit_subscription_fragment, container, false);
        fromText = view.findViewById(R.id.srt_edit_from);
        toText = view.findViewById(R.id.srt_edit_to);
        frequencyText = view.findViewById(R.id.srt_edit_frequency);
        amountEdit = view.findViewById(R.id.srt_edit_amount);
        memoEdit = view.findViewById(R.id.srt_edit_memo);
        Object extra = requireActivity().getIntent().getSerializableExtra("EDIT_SUBSCRIPTION_KEY");
        // The transfer is loaded only while config is still null, so recreating this instance's
        // view does not overwrite a schedule already held.
        if (extra instanceof ScheduledTransferViewModel && config == null) {
            editing = (ScheduledTransferViewModel) extra;
            // Both accounts are looked up by the ids that the edited transfer holds.
            fromAccount = AccountHelper.findAccountById(editing.getFromAccountId());
            toAccount = AccountHelper.findAccountById(editing.getToAccountId());
            amountEdit.setText(TransferUtils.formatAmount(editing.getAmount()));
            memoEdit.setText(editing.getMemoText());
            config = toConfig(editing);
        }
        if (config == null) {
            config = toConfig(null);
        }
        view.findViewById(R.id.srt_edit_from_row).setOnClickListener(v -> chooseAccount(true));
        view.findViewById(R.id.srt_edit_to_row).setOnClickListener(v -> chooseAccount(false));
        // Request code 1 here is the one that onActivityResult matches to take the returned
        // schedule.
        view.findViewById(R.id.srt_edit_frequency_row).setOnClickListener(v -> startActivityForResult(
                new Intent(getActivity(), SRTCreateSubscriptionConfigurationActivity.class)
                        .putExtra(SRTCreateSubscriptionConfigurationFragment.CONFIGKEY, (Parcelable) config), 1));
        view.findViewById(R.id.srt_edit_save_button).setOnClickListener(v -> save());
        showValues();
        return view;
    }

    /**
     * Public hook for an added recipient. toText is null before onCreateView, so the text is set
     * only once the view exists; the id itself is what is shown.
     */
    public void onRecipientAdded(RecipientIdentifier recipient) {
        recipientId = recipient.getId();
        if (toText != null) {
            toText.setText(recipientId);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            // The returned schedule replaces config as a whole. The configuration screen must put
            // CONFIGKEY in its result, because showValues reads config without a check.
            config = data.getParcelableExtra(SRTCreateSubscriptionConfigurationFragment.CONFIGKEY);
            showValues();
        } else {
            // A cancel, missing data or any other request code leaves config unchanged.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showValues() {
        fromText.setText(TransferUtils.getAccountDisplayName(fromAccount));
        toText.setText(recipientId != null ? recipientId : TransferUtils.getAccountDisplayName(toAccount));
        // Shows the frequency's value text, a comma, then the start date in SHOWN_DATE form.
        frequencyText.setText(config.getRepeatFrequency().value + ", " + config.getStartDate());
    }

    /** The accounts a transfer can use, by name, to pick the source or the destination from. */
    private void chooseAccount(boolean source) {
        AccountDetailsDataContainer details = (AccountDetailsDataContainer) AppSession.getInstance()
                .getDataContainer(AccountDetailsDataContainer.class.getName());
        // Without the session container the list is empty, and the dialog shows no items.
        List<Account> accounts = details != null ? details.getList() : new ArrayList<>();
        String[] names = new String[accounts.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = TransferUtils.getAccountDisplayName(accounts.get(i));
        }
        new AlertDialog.Builder(getActivity()).setTitle(source ? R.string.srt_edit_from_label : R.string.srt_edit_to_label)
                .setItems(names, (dialog, which) -> {
                    if (source) {
                        fromAccount = accounts.get(which);
                    } else {
                        toAccount = accounts.get(which);
                        // Picking a destination account drops any recipient id, so the account's
                        // name is shown again.
                        recipientId = null;
                    }
                    showValues();
                }).show();
    }

    /** The schedule of the transfer edited, with its end, or a one-time transfer tomorrow. */
    private static SRTConfigurationData toConfig(ScheduledTransferViewModel transfer) {
        SRTConfigurationData data = new SRTConfigurationData();
        // An unknown frequency text gives null, which becomes ONETIME below. A null or unparsed
        // transfer date likewise becomes the start of tomorrow.
        SubscriptionFrequencyCondition.RepeatFrequency frequency = transfer == null ? null
                : SubscriptionFrequencyCondition.RepeatFrequency.frequencyFromValue(transfer.getFrequencyText());
        data.setRepeatFrequency(frequency != null ? frequency : SubscriptionFrequencyCondition.RepeatFrequency.ONETIME);
        Date start = transfer == null ? null : DateTimeUtils.parsePatternDate(transfer.getTransferDate(), SERVER_DATE);
        // The start is rewritten from the server form to the shown form, for example from
        // yyyy-MM-dd to "MMM dd, yyyy".
        data.setStartDate(DateTimeUtils.formatDate(start != null ? start : DateTimeUtils.startOfTomorrow(), SHOWN_DATE));
        data.setRepeatsConfig(new SRTRepeatsConfigurationData());
        SRTEndConfigurationData end = new SRTEndConfigurationData();
        Date endDate = transfer == null ? null : DateTimeUtils.parsePatternDate(transfer.getEndDate(), SERVER_DATE);
        // The end is chosen in order: an end date first, then a non-empty transaction count,
        // otherwise no end date.
        if (endDate != null) {
            end.setEndsConfigKey(SubscriptionFrequencyCondition.RepeatFrequencyLifeType.SUBSCRIPTION_LIFETYPE_ENDDATE.toString());
            end.setEndsConfigValue(DateTimeUtils.formatDate(endDate, SHOWN_DATE));
        } else if (transfer != null && !TextUtils.isEmpty(transfer.getNumberOfTransactions())) {
            end.setEndsConfigKey(SubscriptionFrequencyCondition.RepeatFrequencyLifeType.SUBSCRIPTION_LIFETYPE_TRANSACTIONS.toString());
            end.setEndsConfigValue(transfer.getNumberOfTransactions());
        } else {
            end.setEndsConfigKey(SubscriptionFrequencyCondition.RepeatFrequencyLifeType.SUBSCRIPTION_LIFETYPE_NO_ENDDATE.toString());
            end.setEndsConfigValue(Utils.getStringResource(R.string.srt_when_cancel_label));
        }
        data.setEndConfig(end);
        return data;
    }

    /** Checks the transfer as a transfer is checked, then sends it. */
    public final void save() {
        // The formatted amount is used both for validation and as the amount sent.
        String amount = TransferUtils.formatAmount(amountEdit.getText().toString());
        switch (TransferUtils.validateTransfer(fromAccount, toAccount, amount, false)) {
            case VALID:
                break;
            // A missing account reopens its picker instead of showing an error, and save must be
            // tapped again after picking.
            case FROM_NOT_SELECTED:
                chooseAccount(true);
                return;
            case TO_NOT_SELECTED:
                chooseAccount(false);
                return;
            case TO_AND_FROM_ACCTS_SAME:
                showErrorMessage(R.string.Select_dif_account, R.string.Dialog_Information_Title);
                return;
            // Every other validation result is reported as an invalid amount.
            default:
                showErrorMessage(R.string.transfer_amount_invalid, R.string.Dialog_Information_Title);
                return;
        }
        SRTEndConfigurationData end = config.getEndConfig();
        String endKey = end != null ? end.getEndsConfigKey() : null;
        // An end date is taken only when the end key is ENDDATE, and it is parsed from the shown
        // form.
        Date endDate = SubscriptionFrequencyCondition.RepeatFrequencyLifeType.SUBSCRIPTION_LIFETYPE_ENDDATE.toString().equals(endKey)
                ? DateTimeUtils.parsePatternDate(end.getEndsConfigValue(), SHOWN_DATE) : null;
        Subscription subscription = new Subscription();
        // A null id goes with a new transfer, and an id goes with an edited one.
        subscription.setSubscriptionId(editing != null ? editing.getId() : null);
        subscription.setFromAccountId(fromAccount.getAcctIdentifier());
        subscription.setToAccountId(toAccount.getAcctIdentifier());
        subscription.setAmount(amount);
        subscription.setMemo(memoEdit.getText().toString());
        // The frequency's key is sent, while its value is only used for display in showValues.
        subscription.setFrequency(config.getRepeatFrequency().key);
        // The start date is parsed from SHOWN_DATE and reformatted as SERVER_DATE.
        subscription.setStartDate(DateTimeUtils.formatDate(DateTimeUtils.parsePatternDate(config.getStartDate(), SHOWN_DATE), SERVER_DATE));
        subscription.setEndDate(endDate != null ? DateTimeUtils.formatDate(endDate, SERVER_DATE) : null);
        // The count is sent only for the TRANSACTIONS key, so at most one of end date and count is
        // non-null.
        subscription.setNumberOfTransactions(SubscriptionFrequencyCondition.RepeatFrequencyLifeType.SUBSCRIPTION_LIFETYPE_TRANSACTIONS
                .toString().equals(endKey) ? end.getEndsConfigValue() : null);
        // A feature flag chooses between the command path and the request path below.
        if (Utils.isEpoxyCbsEnabled()) {
            ScheduleTransferRequestBody body = new ScheduleTransferRequestBody(subscription.getSubscriptionId(),
                    subscription.getFromAccountId(), subscription.getToAccountId(), subscription.getAmount(),
                    subscription.getMemo(), subscription.getFrequency(), subscription.getStartDate(),
                    subscription.getEndDate(), subscription.getNumberOfTransactions());
            // The command gets the loading message and request type 1068 along with this fragment
            // as its listener.
            executeCommand(new SaveScheduledTransferCommand(requireContext(), body, this), R.string.loading_save_srt_message, 1068);
        } else {
            SRTSubmitSubscriptionInfoObj request = new SRTSubmitSubscriptionInfoObj();
            request.setSubscription(subscription);
            // The request is marked as creating a transfer exactly when none was being edited.
            request.setCreatingNewSubscription(editing == null);
            sendRequest(request);
        }
    }

    @Override
    public void onTransferScheduled(SubscriptionsModel response) {
        // Only the first subscription converted from the response is stored in the session.
        if (response != null && response.getSubscriptions() != null) {
            AppSession.getInstance().storeDataContainer(TransferUtils.toSubscriptions(response.getSubscriptions())
                    .getSubscriptions().get(0));
        }
        // The flow restarts whether or not the response held subscriptions.
        restartFlow();
    }

    @Override
    public void onScheduleError(ErrorResponse errorResponse) {
        handleErrorResponse(errorResponse, "Epoxy save ScheduledTransfers Error");
    }

    /** 1068 answered: the saved transfer is shown, and the list behind learns what changed. */
    @Override
    public void onNotificationPending() {
        // Answers to other request types are ignored here.
        if (AppSession.getInstance().getRequestType() != 1068) {
            return;
        }
        // The saved subscription comes from the session and may be null, in which case the view
        // screen gets no transfer.
        Subscription saved = AppSession.getInstance().getDataContainer(Subscription.class.getName());
        Intent shown = new Intent(getActivity(), SRTViewActivity.class);
        if (editing != null) {
            // The mode is set only in edit mode; the view screen reads a missing mode as a newly
            // created transfer.
            shown.putExtra("EDIT_SUBSCRIPTION_MODE_KEY", AppConstants.SRTScreenMode.UPDATED.toString());
        }
        if (saved != null) {
            shown.putExtra("EDIT_SUBSCRIPTION_KEY", new ScheduledTransferViewModel(saved));
        }
        startActivity(shown);
        TransferUtils.resetScheduledTransfers();
        // 104 tells the caller a transfer was changed and 103 that one was created;
        // SRTViewFragment passes a 104 on to its own caller.
        requireActivity().setResult(editing != null ? 104 : 103);
        finish();
    }
}
