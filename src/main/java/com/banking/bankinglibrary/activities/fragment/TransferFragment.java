package com.banking.bankinglibrary.activities.fragment;

import android.os.Bundle;
import android.view.View;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.AccountDetailsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.intraFI.EpoxyIntraFIRecipientsResponse;
import com.banking.bankinglibrary.model.datacontainer.intraFI.IntraFIRecipientsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccount;
import com.banking.bankinglibrary.model.datacontainer.tinaccounts.TINAccountsDataContainer;
import com.banking.bankinglibrary.utils.Utils;

import java.util.Collections;

import app.session.AppSession;
import recipients.RecipientIdentifier;

/**
 * The transfers tab of a consumer user: the same transfer form as the business one. A recipient
 * just added elsewhere is handed in with setRecipient; the cached recipient lists are dropped so
 * the next load includes it. A consumer has no business profiles: the form offers the accounts of
 * the user's own profile, as one retail profile that allows transfers.
 */
public class TransferFragment extends BusinessTransferFragment {

    public RecipientIdentifier recipient;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AppSession session = AppSession.getInstance();
        AccountDetailsDataContainer details = (AccountDetailsDataContainer) session.getDataContainer(AccountDetailsDataContainer.class.getName());
        if (session.getTinAccounts() == null && details != null) {
            TINAccount own = new TINAccount();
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
    }

    public void setRecipient(RecipientIdentifier recipientIdentifier) {
        this.recipient = recipientIdentifier;
        AppSession.getInstance().removeDataContainer(IntraFIRecipientsDataContainer.class.getName());
        AppSession.getInstance().removeDataContainer(EpoxyIntraFIRecipientsResponse.class.getName());
    }
}
