package com.banking.bankinglibrary.activities.fragment;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PPaymentDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PPaymentsDataContainer;
import com.banking.bankinglibrary.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The P2P screen's Activities tab: the user's P2P payments as loaded into the session, each with
 * its contact, amount and status.
 */
public class P2PPaymentHistoryFragment extends P2PListTabFragment {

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
        showRows(rows, R.string.p2p_activities_tab_empty);
    }
}
