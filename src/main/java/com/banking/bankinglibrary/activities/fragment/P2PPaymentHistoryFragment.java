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
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PPaymentDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PPaymentsDataContainer;
import com.banking.bankinglibrary.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The P2P screen's Activities tab: the user's P2P payments as loaded into the session, each with
 * its contact, amount and status.
 */
public class P2PPaymentHistoryFragment extends BaseErrorFragment {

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
        List<String> rows = new ArrayList<>();
        P2PPaymentsDataContainer payments = getPaymentsDataContainer();
        if (payments != null && payments.getPayments() != null) {
            for (P2PPaymentDataContainer payment : payments.getPayments()) {
                String amount = payment.getAmount() != null ? Utils.formatCurrency(payment.getAmount().getAmount()) : "";
                String status = payment.getStatus() != null ? payment.getStatus().toString() : "";
                rows.add(Utils.getFormattedString(R.string.p2p_payment_history_row, payment.getContactName(), amount, status));
            }
        }
        ListView list = rootView.findViewById(R.id.p2p_tab_list);
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
        TextView empty = rootView.findViewById(R.id.p2p_tab_empty);
        empty.setText(R.string.p2p_activities_tab_empty);
        empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
