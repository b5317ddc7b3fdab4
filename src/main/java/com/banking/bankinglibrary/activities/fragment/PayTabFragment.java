package com.banking.bankinglibrary.activities.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.BaseErrorFragment;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactsDataContainer;

import java.util.ArrayList;
import java.util.List;

import app.session.AppSession;

/**
 * The P2P screen's Pay tab: the user's P2P contacts as loaded into the session, by name.
 */
public class PayTabFragment extends BaseErrorFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflaterWithFactory(inflater).inflate(R.layout.p2p_tab_list_layout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshContent();
    }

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
        ListView list = rootView.findViewById(R.id.p2p_tab_list);
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        TextView empty = rootView.findViewById(R.id.p2p_tab_empty);
        empty.setText(R.string.p2p_pay_tab_empty);
        empty.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
