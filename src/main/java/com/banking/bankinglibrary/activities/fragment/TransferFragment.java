/*
 * Adapts the business transfer form for a consumer by placing one profile in the session before
 * the base setup runs, then replacing the handlers of the "to" row and the transfer button. The
 * "to" sheet is built from the recipient list cached in the session. When no list is cached, it
 * first runs GetRecipientsCommand (1061). The session's request type drives each later step in
 * onNotificationPending: 1061 opens the sheet, 1066 asks for confirmation and 1064 opens
 * TransferDetailActivity. Deleting a recipient (1063) collapses its row; onViewUnavailable then
 * drops the caches and rebuilds the sheet from a fresh fetch.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.AddIntraFIRecipientActivity;
import com.banking.bankinglibrary.activities.TransferDetailActivity;
import com.banking.bankinglibrary.adapters.TransferAccountsAdapter;
import com.banking.bankinglibrary.components.SwipeDragCallback;
import com.banking.bankinglibrary.model.datacontainer.AccountDetailsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.common.Account;
import com.banking.bankinglibrary.model.datacontainer.intraFI.EpoxyIntraFIRecipientsResponse;
import com.banking.bankinglibrary.model.datacontainer.intraFI.IntraFIRecipientBaseDataContainer;
import com.banking.bankinglibrary.model.datacontainer.intraFI.IntraFIRecipientsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.intraFI.IntraFIRecipientsUtils;
import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccount;
import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccountsDataContainer;
import com.banking.bankinglibrary.model.request.beans.IntraFITransferMoneyInfoObj;
import com.banking.bankinglibrary.utils.TransferUtils;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.core.commands.DeleteSingleRecipientCommand;
import com.banking.core.commands.GetRecipientsCommand;
import com.banking.core.models.response.DeleteSingleRecipientResponseModel;
import com.banking.core.models.response.ErrorResponse;
import com.banking.core.models.response.RecipientModel;
import com.banking.core.models.response.RecipientsResponseModel;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import accounts.notifications.AccessibilityUtils;
import accounts.notifications.PreferencesHelper;
import accounts.notifications.TextViewBinder;
import app.session.AppSession;
import recipients.RecipientIdentifier;
import transfer.adapters.AccountTransferItem;
import transfer.adapters.ListItem;
import transfer.adapters.PlaceholderRecipientItem;
import transfer.adapters.RecipientTransferItem;

/**
 * The transfers tab of a consumer user: the same transfer form as the business one. A recipient
 * just added elsewhere is handed in with setRecipient; the cached recipient lists are dropped so
 * the next load includes it. A consumer has no business profiles: the form offers the accounts of
 * the user's own profile, as one retail profile that allows transfers. Its "to" row lists her
 * accounts, her member-to-member recipients and an add row (TransferAccountsAdapter): a recipient
 * chosen is paid with the fee test (1066), her confirmation and the transfer (1064); one whose
 * removal she asks for is deleted.
 */
public class TransferFragment extends BusinessTransferFragment implements TransferAccountsAdapter.AccountsListener,
        GetRecipientsCommand.RecipientsListener, DeleteSingleRecipientCommand.DeleteSingleRecipientListener {

    /**
     * Set only by setRecipient; onViewUnavailable resets it to null.
     */
    public RecipientIdentifier recipient;
    /** The recipient the "to" row names, in place of an account. */
    public IntraFIRecipientBaseDataContainer toRecipient;
    /**
     * The sheet last shown. onItemClick and onAddRecipientClicked dismiss it, so they expect
     * showToChooser to have created it.
     */
    public BottomSheetDialog toChooser;
    /**
     * Adapter of the current sheet; the delete callbacks use it to animate and reset the removed
     * row.
     */
    public TransferAccountsAdapter toChooserAdapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AppSession session = AppSession.getInstance();
        AccountDetailsDataContainer details = session.getDataContainer(AccountDetailsDataContainer.class.getName());
        // A profile is built only when the session has none and account details exist. Because
        // this runs before super.onViewCreated, the session already holds the profile when the
        // base setup runs.
        if (session.getTinAccounts() == null && details != null) {
            TINAccount own = new TINAccount();
            // Owner GUID of the account details, or the session's default product GUID when that
            // is null.
            own.setProductUserGuid(details.getFiAccountOwnerId() != null ? details.getFiAccountOwnerId() : session.getDefaultProductGuid());
            own.setLocationName(Utils.getStringResource(R.string.transfer_own_accounts_title));
            own.setActive(true);
            own.setDefaultLocation(true);
            own.setRetailTin(true);
            own.setEnableRetailTinTransfers(true);
            own.setAccounts(details.getList());
            session.setTinAccounts(new TINAccountsDataContainer(Collections.singletonList(own)));
        }
        super.onViewCreated(view, savedInstanceState);
        // Set after super.onViewCreated: a View keeps only one click listener, so this replaces
        // whatever the base class attached.
        toRow.setOnClickListener(v -> showToChooser());
        // The base submit listener is captured before the button's listener is replaced, so
        // transfers to an account still go through it.
        View.OnClickListener submit = createSubmitClickListener();
        transferButton.setOnClickListener(v -> {
            // Checks run in order: with no recipient the base path runs. Next come a missing from
            // account, then an amount that formatAmount reduces to an empty string. Only then is
            // the formatted amount stored and the fee test (1066) sent.
            if (toRecipient == null) {
                submit.onClick(v);
            } else if (fromAccount == null) {
                showValidationError(TransferUtils.ValidationResult.FROM_NOT_SELECTED);
            } else if (TransferUtils.formatAmount(getAmountInputText()).isEmpty()) {
                showValidationError(TransferUtils.ValidationResult.AMOUNT_NOT_ENTERED);
            } else {
                amount = TransferUtils.formatAmount(getAmountInputText());
                sendToRecipient(1066);
            }
        });
    }

    /**
     * Removes both cached recipient containers, so the next showToChooser finds none and fetches
     * the list again with 1061.
     */
    public void setRecipient(RecipientIdentifier recipientIdentifier) {
        this.recipient = recipientIdentifier;
        AppSession.getInstance().removeDataContainer(IntraFIRecipientsDataContainer.class.getName());
        AppSession.getInstance().removeDataContainer(EpoxyIntraFIRecipientsResponse.class.getName());
    }

    /** The "to" list: her accounts that take transfers, her recipients and the add row; the recipients are read first. */
    public final void showToChooser() {
        EpoxyIntraFIRecipientsResponse recipients = (EpoxyIntraFIRecipientsResponse) AppSession.getInstance()
                .getDataContainer(EpoxyIntraFIRecipientsResponse.class.getName());
        // With no cached list, the sheet is not built here. The fetch (1061) runs first, and
        // onNotificationPending calls this method again once the request type is 1061.
        if (recipients == null) {
            executeCommand(new GetRecipientsCommand(requireContext(), this), R.string.loading_recipients_message, 1061);
            return;
        }
        List<ListItem> items = new ArrayList<>();
        // Expects the account details to be in the session; calling getList on a missing container
        // would throw.
        for (Account account : ((AccountDetailsDataContainer) AppSession.getInstance()
                .getDataContainer(AccountDetailsDataContainer.class.getName())).getList()) {
            // Only accounts flagged isTransferTo are listed. Accounts come first, then recipients,
            // then the add row last.
            if (account.isTransferTo()) {
                items.add(new AccountTransferItem(account, TransferAccountsAdapter.MODE_FROM));
            }
        }
        for (IntraFIRecipientBaseDataContainer r : recipients.getRecipients()) {
            items.add(new RecipientTransferItem(r));
        }
        items.add(new PlaceholderRecipientItem());
        // Dismisses any earlier sheet first, so a rebuild after a deletion does not stack sheets.
        if (toChooser != null) {
            toChooser.dismiss();
        }
        toChooserAdapter = new TransferAccountsAdapter(requireContext(), this, items, TransferAccountsAdapter.MODE_FROM);
        RecyclerView list = new RecyclerView(requireContext());
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(toChooserAdapter);
        // Swiping a recipient offers its removal; with accessibility on a long click does.
        if (!AccessibilityUtils.isAccessibilityEnabled(requireContext())) {
            SwipeDragCallback callback = new SwipeDragCallback(toChooserAdapter);
            callback.setSwipeEnabled(true);
            new ItemTouchHelper(callback).attachToRecyclerView(list);
        }
        toChooser = new BottomSheetDialog(requireContext());
        toChooser.setContentView(list);
        toChooser.show();
    }

    @Override
    public void onRecipientsReceived(RecipientsResponseModel model) {
        // Each RecipientModel becomes a recipient container. The nickname fills both the recipient
        // name and the nickname.
        List<IntraFIRecipientBaseDataContainer> recipients = new ArrayList<>();
        for (RecipientModel m : model.getRecipientsList()) {
            IntraFIRecipientBaseDataContainer r = new IntraFIRecipientBaseDataContainer();
            r.setId(m.getId());
            r.setIntraFIRecipientName(m.getNickName());
            r.setNickName(m.getNickName());
            r.setAccountType(m.getAccountType());
            r.setAccountId(m.getAccountId());
            recipients.add(r);
        }
        EpoxyIntraFIRecipientsResponse response = new EpoxyIntraFIRecipientsResponse();
        response.setRecipients(recipients);
        // Stored in the session so that showToChooser reads it by class name instead of fetching
        // again; IntraFIRecipientsUtils gets the same list.
        AppSession.getInstance().storeDataContainer(response);
        IntraFIRecipientsUtils.setIntraFIRecipientsList(recipients);
        // The answer comes on the network thread; the list is drawn on the main one.
        requireActivity().runOnUiThread(this::restartFlow);
    }

    @Override
    public void onRecipientsError(ErrorResponse errorResponse) {
        // The base handler receives the failure with this label; the sheet is not opened.
        handleErrorResponse(errorResponse, "IntraFI Recipients Error");
    }

    @Override
    public void onItemClick(int mode, ListItem item) {
        toChooser.dismiss();
        // Type 1 items carry a recipient. Choosing one clears toAccount and then writes the
        // recipient's title over the account-name text that updateToAccountRow drew. Any other
        // item is treated as an account: toRecipient is cleared, so the transfer button goes back
        // to the base submit path.
        if (item.getType() == 1) {
            toRecipient = (IntraFIRecipientBaseDataContainer) item.getTarget();
            toAccount = null;
            updateToAccountRow();
            TextViewBinder.bindText(toRow.findViewById(R.id.business_transfer_acct_accountname_row), item.getTitle());
            amountRow.setVisibility(View.VISIBLE);
        } else {
            toRecipient = null;
            onAccountChosen((Account) item.getTarget(), 101);
        }
    }

    @Override
    public void onAddRecipientClicked() {
        toChooser.dismiss();
        // Started from the host activity with request code 99, so the activity's onActivityResult
        // receives the result, not this fragment's.
        requireActivity().startActivityForResult(new Intent(requireContext(), AddIntraFIRecipientActivity.class), 99);
    }

    /** Her removal of a recipient asked for: the server deletes it. */
    @Override
    public void onRecipientSelected(ListItem item) {
        IntraFIRecipientBaseDataContainer r = (IntraFIRecipientBaseDataContainer) item.getTarget();
        // Map.of rejects null keys and values, so each of the four recipient fields must be
        // non-null, or this throws NullPointerException.
        Map<String, String> query = Map.of("recipientId", r.getId(), "recipientAccountNumber", r.getAccountId(),
                "recipientNickname", r.getNickName(), "recipientLastname", r.getIntraFIRecipientName());
        executeCommand(new DeleteSingleRecipientCommand(requireContext(), query, this), R.string.loading_recipients_message, 1063);
    }

    @Override
    public void onSingleRecipientDeleted(DeleteSingleRecipientResponseModel model) {
        // Success only starts the collapse animation, on the main thread. The refresh happens
        // later, in onViewUnavailable.
        requireActivity().runOnUiThread(toChooserAdapter::animateCollapse);
    }

    @Override
    public void onSingleRecipientDeleteError(ErrorResponse errorResponse) {
        handleErrorResponse(errorResponse, "IntraFI Delete Recipient Error");
    }

    /** The removed row has collapsed: the list is read again without it. */
    @Override
    public void onViewUnavailable() {
        toChooserAdapter.resetExpandedView();
        // setRecipient(null) drops both caches, so the showToChooser call below finds none and
        // refetches (1061). The sheet reopens without the deleted recipient.
        setRecipient(null);
        showToChooser();
    }

    /** 1066 (fee test) or 1064 (the transfer) to the chosen recipient from the chosen account. */
    public final void sendToRecipient(int requestType) {
        // Set for both steps. It is cleared when the 1066 or 1064 answer reaches
        // onNotificationPending.
        transferInProgress = true;
        IntraFITransferMoneyInfoObj info = new IntraFITransferMoneyInfoObj();
        info.setRequestType(requestType);
        info.setLoadingStatusMessageId(R.string.Loading_Transaction_Message);
        // The user id comes from the profile that holds the from account, not from the session
        // directly.
        info.setUserId(findTinAccount(fromAccount).getProductUserGuid());
        info.setToRecipientId(toRecipient.getId());
        // The request carries the sanitized amount; the formatted amount stored in amount is what
        // the dialog and the detail screen show.
        info.setAmount(getSanitizedAmount());
        info.setFromAccount(fromAccount.getAcctIdentifier());
        sendRequest(info);
    }

    @Override
    public void onNotificationPending() {
        int requestType = AppSession.getInstance().getRequestType();
        // The recipient list has arrived: the progress (102) is hidden and the sheet is built from
        // the cache.
        if (requestType == 1061) {
            hideProgress(102);
            showToChooser();
        } else if (requestType == 1066 && toRecipient != null) {
            transferInProgress = false;
            new AlertDialog.Builder(requireContext()).setTitle(R.string.Transfer_to)
                    .setMessage(Utils.getFormattedString(R.string.intra_fi_transfer_confirm_message,
                            Utils.formatCurrency(amount), toRecipient.getIntraFIRecipientName(),
                            TransferUtils.getAccountDisplayName(fromAccount)))
                    .setPositiveButton(R.string.OK, (dialog, which) -> sendToRecipient(1064))
                    .setNegativeButton(android.R.string.cancel, null).show();
        } else if (requestType == 1064 && toRecipient != null) {
            transferInProgress = false;
            // Stores "updateAcc" as true in the preferences before the detail screen opens.
            PreferencesHelper.putBoolean("updateAcc", true);
            // Only the from name, amount, from number and to name are set. TransferDetailFragment
            // reads the TIN, to-number and Reg E extras as null, and its show() hides those views.
            Intent intent = new Intent(requireContext(), TransferDetailActivity.class);
            intent.putExtra("from Account", TransferUtils.getAccountDisplayName(fromAccount));
            intent.putExtra("Transfer Account", amount);
            intent.putExtra("displayFromAccNumber", fromAccount.getDisplayAccNumber());
            intent.putExtra("to Account", toRecipient.getIntraFIRecipientName());
            startActivity(intent);
            // The host is finished, so back from the detail screen does not return to the filled
            // form.
            finishHostActivity();
        } else {
            // Other request types, and 1066 or 1064 with no recipient, go to the base transfer
            // flow.
            super.onNotificationPending();
        }
    }
}
