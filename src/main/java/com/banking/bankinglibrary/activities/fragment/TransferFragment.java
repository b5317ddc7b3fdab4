package com.banking.bankinglibrary.activities.fragment;

import com.banking.bankinglibrary.model.datacontainer.intraFI.EpoxyIntraFIRecipientsResponse;
import com.banking.bankinglibrary.model.datacontainer.intraFI.IntraFIRecipientsDataContainer;

import app.session.AppSession;
import recipients.RecipientIdentifier;

/**
 * The transfers tab of a consumer user: the same transfer form as the business one. A recipient
 * just added elsewhere is handed in with setRecipient; the cached recipient lists are dropped so
 * the next load includes it.
 */
public class TransferFragment extends BusinessTransferFragment {

    public RecipientIdentifier recipient;

    public void setRecipient(RecipientIdentifier recipientIdentifier) {
        this.recipient = recipientIdentifier;
        AppSession.getInstance().removeDataContainer(IntraFIRecipientsDataContainer.class.getName());
        AppSession.getInstance().removeDataContainer(EpoxyIntraFIRecipientsResponse.class.getName());
    }
}
