package com.banking.bankinglibrary.activities.fragment;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactsDataContainer;

import java.util.ArrayList;
import java.util.List;

import app.session.AppSession;

/**
 * The P2P screen's Pay tab: the user's P2P contacts as loaded into the session, by name.
 */
public class PayTabFragment extends P2PListTabFragment {

    @Override
    public void refreshContent() {
        if (rootView == null) {
            return;
        }
        List<String> names = new ArrayList<>();
        P2PContactsDataContainer contacts = AppSession.getInstance()
                .getDataContainer(P2PContactsDataContainer.class.getName());
        if (contacts != null && contacts.getContacts() != null) {
            for (P2PContactDataContainer contact : contacts.getContacts()) {
                names.add((contact.getFirstName() + " " + contact.getLastName()).trim());
            }
        }
        showRows(names, R.string.p2p_pay_tab_empty);
    }
}
