/*
 * Lists the payments made to one payee. onCreateView sets up a vertical list and sends the
 * payee-history request with the intent's payee id. onMessageReceived waits for that request's
 * answer, wraps each payment from the session's history container in a BillPaymentViewModel and
 * installs a new adapter. Any other message goes to the base class.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.adapters.BillPaymentHistoryAdapter;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.model.datacontainer.BillPayPayeeHistoryDataContainer;
import com.banking.bankinglibrary.model.datacontainer.schedulepayment.Payment;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;
import com.banking.bankinglibrary.model.request.beans.BillPayPayeePaymentHistoryInfoObj;
import com.banking.bankinglibrary.viewmodel.BillPaymentViewModel;

import app.session.AppSession;

import java.util.ArrayList;
import java.util.List;

/** The payments to one payee (BillPayPayeeHistoryActivity, "payeeId"), as request 1075 answers. */
public class BillPayPayeeHistoryFragment extends BankingBaseFragment {
    /**
     * Has no adapter until the history answer arrives; each answer installs a new adapter instead
     * of updating the old one.
     */
    public RecyclerView list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflaterWithFactory(inflater).inflate(R.layout.bill_pay_payee_history_list, container, false);
        list = rootView.findViewById(R.id.bill_pay_payee_history_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        BillPayPayeePaymentHistoryInfoObj request = new BillPayPayeePaymentHistoryInfoObj();
        request.setPayeeId(getHostIntent().getStringExtra("payeeId"));
        // Sent once each time the view is created, so the history is read again if the view is
        // rebuilt.
        sendRequest(request);
        return rootView;
    }

    @Override
    public void onMessageReceived(Message msg) {
        // Only a message with arg1 2002 for the history request is handled here; everything else
        // goes to the base class.
        if (msg.arg1 == 2002 && msg.arg2 == BaseRequestCreator.REQUEST_BILL_PAY_PAYEE_HISTORY) {
            clearPendingState();
            BillPayPayeeHistoryDataContainer history = (BillPayPayeeHistoryDataContainer) AppSession.getInstance()
                    .getDataContainer(BillPayPayeeHistoryDataContainer.class.getName());
            List<BillPaymentViewModel> rows = new ArrayList<>();
            // A missing container or payment list gives an adapter with no rows, so the list is
            // simply empty.
            if (history != null && history.getPayments() != null) {
                for (Payment p : history.getPayments()) {
                    rows.add(new BillPaymentViewModel(p));
                }
            }
            // A new adapter replaces any earlier one, so a repeated answer shows only the latest
            // payments.
            list.setAdapter(new BillPaymentHistoryAdapter(getActivity(), rows));
        } else {
            super.onMessageReceived(msg);
        }
    }
}
