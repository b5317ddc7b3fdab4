/*
 * Builds the Pay tab's rows from the P2P contacts container kept in the app session. Each contact
 * becomes a P2PContactEntry whose payment target is its first email token, or else its first phone
 * token. Each refreshContent call rebuilds the adapter and rewires the row tap, the adapter's edit
 * listener and the Add button. All navigation goes through the hosting P2PActivity under the Pay
 * tab's tag, so the fragment only works inside that activity.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.P2PActivity;
import com.banking.bankinglibrary.adapters.P2PContactAdapter;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactCategoryEnum;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactEntry;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactTokenTypeEnum;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactsDataContainer;

import com.banking.bankinglibrary.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import app.session.AppSession;

/**
 * The P2P screen's Pay tab: the user's P2P contacts as loaded into the session (P2PContactAdapter). A
 * contact touched opens the send money page for it, its arrow the contact page to edit it; Add
 * Contact opens the contact page for a new one.
 */
public class PayTabFragment extends P2PListTabFragment {

    @Override
    public void refreshContent() {
        // Refresh can be called before the view exists; with no rootView the findViewById calls
        // below would throw, so nothing is done.
        if (rootView == null) {
            return;
        }
        List<P2PContactEntry> entries = new ArrayList<>();
        P2PContactsDataContainer contacts = AppSession.getInstance()
                .getDataContainer(P2PContactsDataContainer.class.getName());
        // A missing container or contact list leaves entries empty, and that empty list goes to
        // showRows together with the empty-tab text.
        if (contacts != null && contacts.getContacts() != null) {
            for (P2PContactDataContainer contact : contacts.getContacts()) {
                entries.add(entry(contact));
            }
        }
        // A new adapter on every call, so the rows always match the session's contacts at the time
        // of this refresh.
        P2PContactAdapter adapter = new P2PContactAdapter(getActivity(), R.layout.p2pcontact_list_cell);
        adapter.addAll(entries);
        // The adapter gets edit as its listener, so a call from a row opens the contact page for
        // that row's entry.
        adapter.setListener(this::edit);
        showRows(adapter, R.string.p2p_pay_tab_empty);
        ((ListView) rootView.findViewById(R.id.p2p_tab_list)).setOnItemClickListener((parent, row, position, id) -> {
            // The position indexes the adapter filled above, whose entries are in the same order
            // as the session's contacts.
            P2PContactEntry contact = adapter.getItem(position);
            Bundle args = new Bundle();
            args.putString("P2P_CONTACT_ID", contact.getId());
            args.putString("P2P_TO_FIRSTNAME", contact.getFirstName());
            args.putString("P2P_TO_LASTNAME", contact.getLastName());
            // This is the email or phone chosen in entry(); it stays unset for a contact that has
            // neither.
            args.putString("P2P_SENT_TO_TOKEN", contact.getContactTokenInfo());
            ((P2PActivity) getActivity()).navigateToFragment(Utils.getStringResource(R.string.p2p_pay_tab_tag),
                    P2PSendMoneyFragment.class, args);
        });
        View add = rootView.findViewById(R.id.p2p_tab_add);
        // The Add button is shown only once the list has been filled.
        add.setVisibility(View.VISIBLE);
        add.setOnClickListener(v -> edit(null));
    }

    /** A contact's row: its name and the email or phone number payments to it go to. */
    private static P2PContactEntry entry(P2PContactDataContainer contact) {
        P2PContactEntry entry = new P2PContactEntry();
        entry.setId(contact.getId());
        entry.setFirstName(contact.getFirstName());
        entry.setLastName(contact.getLastName());
        // Every row gets the same category, whatever the contact holds.
        entry.setCategory(P2PContactCategoryEnum.POPMONEY_CONTACT);
        // Email wins over phone, and only the first token of each list is used. For example, a
        // contact with two emails and a phone gets its first email and EMAIL_TOKEN. With both
        // lists empty, token id, info and type stay unset. Both lists must be non-null, because
        // isEmpty is called on them.
        if (!contact.getEmailTokens().isEmpty()) {
            entry.setContactTokenId(contact.getEmailTokens().get(0).getId());
            entry.setContactTokenInfo(contact.getEmailTokens().get(0).getEmail());
            entry.setType(P2PContactTokenTypeEnum.EMAIL_TOKEN);
        } else if (!contact.getPhoneTokens().isEmpty()) {
            entry.setContactTokenId(contact.getPhoneTokens().get(0).getId());
            entry.setContactTokenInfo(contact.getPhoneTokens().get(0).getPhoneNumber());
            entry.setType(P2PContactTokenTypeEnum.PHONE_TOKEN);
        }
        return entry;
    }

    /** Opens the contact page: for this contact, or (null) for a new one. */
    private void edit(P2PContactEntry contact) {
        Bundle args = new Bundle();
        args.putParcelable("p2p_contact_entry", contact);
        ((P2PActivity) getActivity()).navigateToFragment(Utils.getStringResource(R.string.p2p_pay_tab_tag),
                P2PContactEditFragment.class, args);
    }
}
