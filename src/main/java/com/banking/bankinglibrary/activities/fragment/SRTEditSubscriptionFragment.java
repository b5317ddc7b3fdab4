package com.banking.bankinglibrary.activities.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.viewmodel.ScheduledTransferViewModel;

import recipients.RecipientIdentifier;

/**
 * Creating or editing a scheduled transfer: in edit mode (the EDIT_SUBSCRIPTION_KEY extra) it
 * shows the transfer's accounts, amount and frequency; a recipient added meanwhile becomes the
 * transfer's destination.
 */
public class SRTEditSubscriptionFragment extends BankingBaseFragment {

    public String recipientId;
    private TextView toText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.srt_edit_subscription_fragment, container, false);
        toText = view.findViewById(R.id.srt_edit_to);
        Object extra = requireActivity().getIntent().getSerializableExtra("EDIT_SUBSCRIPTION_KEY");
        if (extra instanceof ScheduledTransferViewModel) {
            ScheduledTransferViewModel transfer = (ScheduledTransferViewModel) extra;
            ((TextView) view.findViewById(R.id.srt_edit_from)).setText(transfer.getFromAccount());
            toText.setText(transfer.getToAccount());
            ((TextView) view.findViewById(R.id.srt_edit_amount)).setText(transfer.getAmount());
            ((TextView) view.findViewById(R.id.srt_edit_frequency)).setText(transfer.getFrequencyText());
        }
        if (recipientId != null) {
            toText.setText(recipientId);
        }
        return view;
    }

    public void onRecipientAdded(RecipientIdentifier recipient) {
        recipientId = recipient.getId();
        if (toText != null) {
            toText.setText(recipientId);
        }
    }
}
