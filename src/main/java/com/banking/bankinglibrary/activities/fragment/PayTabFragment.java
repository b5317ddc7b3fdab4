package com.banking.bankinglibrary.activities.fragment;

import android.os.Bundle;
import android.widget.ListView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.P2PActivity;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactsDataContainer;

import com.banking.bankinglibrary.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import app.session.AppSession;

/**
 * The P2P screen's Pay tab: the user's P2P contacts as loaded into the session, by name. A contact
 * touched opens the send money page for it.
 */
public class PayTabFragment extends P2PListTabFragment {

    @Override
    public void refreshContent() {
        if (rootView == null) {
            return;
        }
        List<String> names = new ArrayList<>();
        List<P2PContactDataContainer> rows = new ArrayList<>();
        P2PContactsDataContainer contacts = AppSession.getInstance()
                .getDataContainer(P2PContactsDataContainer.class.getName());
        if (contacts != null && contacts.getContacts() != null) {
            for (P2PContactDataContainer contact : contacts.getContacts()) {
                names.add((contact.getFirstName() + " " + contact.getLastName()).trim());
                rows.add(contact);
            }
        }
        showRows(names, R.string.p2p_pay_tab_empty);
        ((ListView) rootView.findViewById(R.id.p2p_tab_list)).setOnItemClickListener((list, row, position, id) -> {
            P2PContactDataContainer contact = rows.get(position);
            Bundle args = new Bundle();
            args.putString("P2P_CONTACT_ID", contact.getId());
            args.putString("P2P_TO_FIRSTNAME", contact.getFirstName());
            args.putString("P2P_TO_LASTNAME", contact.getLastName());
            args.putString("P2P_SENT_TO_TOKEN", !contact.getEmailTokens().isEmpty() ? contact.getEmailTokens().get(0).getEmail()
                    : !contact.getPhoneTokens().isEmpty() ? contact.getPhoneTokens().get(0).getPhoneNumber() : "");
            ((P2PActivity) getActivity()).navigateToFragment(Utils.getStringResource(R.string.p2p_pay_tab_tag),
                    P2PSendMoneyFragment.class, args);
        });
    }
}
