package com.banking.bankinglibrary.activities.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.BillPayActivity;
import com.banking.bankinglibrary.activities.BillPayPayeeOptionsActivity;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.model.datacontainer.PayeeDataContainer;
import com.banking.bankinglibrary.model.datacontainer.payee.Payee;

import java.util.ArrayList;
import java.util.List;

import app.session.AppSession;
import items.PayeeItem;

/**
 * The Bill Pay payees tab: the user's payees as the session holds them (name and masked account
 * number), or a note when there are none; a row opens the payee's details. It reloads whenever
 * Bill Pay refreshes its payees and when it shows again.
 */
public class BillPayPayeeFragment extends BankingBaseFragment implements BillPayActivity.PayeeRefreshListener {

    private ListView payeeList;
    private TextView emptyText;
    private final List<String> payeeIds = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BillPayActivity) {
            ((BillPayActivity) context).addRefreshListener(this);
        }
    }

    @Override
    public void onDetach() {
        if (getActivity() instanceof BillPayActivity) {
            ((BillPayActivity) getActivity()).removeRefreshListener(this);
        }
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bill_pay_payee_fragment, container, false);
        payeeList = view.findViewById(R.id.bill_pay_payee_list);
        emptyText = view.findViewById(R.id.bill_pay_payee_empty_text);
        // A row opens the payee's details; Pay there answers 112 to Bill Pay (request 109).
        payeeList.setOnItemClickListener((parent, row, position, id) -> requireActivity().startActivityForResult(
                new Intent(getActivity(), BillPayPayeeOptionsActivity.class).putExtra("payeeId", payeeIds.get(position)), 109));
        refresh();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A payee edited or deleted on its details screen shows here as it now is.
        refresh();
    }

    @Override
    public void refresh() {
        if (payeeList == null) {
            return;
        }
        PayeeDataContainer container = (PayeeDataContainer) AppSession.getInstance()
                .getDataContainer(PayeeDataContainer.class.getName());
        List<String> rows = new ArrayList<>();
        payeeIds.clear();
        if (container != null && container.getPayeeList() != null) {
            for (Payee payee : container.getPayeeList()) {
                PayeeItem item = new PayeeItem(payee);
                rows.add(item.getName() + "  " + item.getNumber());
                payeeIds.add(payee.getPayeeId());
            }
        }
        payeeList.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, rows));
        emptyText.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
