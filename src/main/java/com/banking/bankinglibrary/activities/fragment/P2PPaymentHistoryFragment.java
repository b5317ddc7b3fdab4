/*
 * Builds the Activities tab from the payments container in the session: one text row per payment,
 * plus a parallel list so a row's position leads back to its payment. With no container it asks
 * the activity for the payments request, then redraws when onDialogResult reports that request's
 * success. Tapping a pending payment opens P2PPendingFragment with the bundle from pendingArgs,
 * which also looks up the paying account's nickname and displayed number among the session's
 * accounts.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.os.Bundle;
import android.widget.ListView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.P2PActivity;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PAccountDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PAccountsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PPaymentDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PPaymentStatusEnum;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PPaymentsDataContainer;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;
import com.banking.bankinglibrary.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import app.session.AppSession;

/**
 * The P2P screen's Activities tab: the user's P2P payments as loaded into the session, each with
 * its contact, amount and status. A pending payment touched opens its page, where it can be
 * cancelled.
 */
public class P2PPaymentHistoryFragment extends P2PListTabFragment {

    @Override
    public void refreshContent() {
        // Before onCreateView there are no views to fill.
        if (rootView == null) {
            return;
        }
        List<String> rows = new ArrayList<>();
        // Filled in the same order as rows, so a row's position is its index here.
        List<P2PPaymentDataContainer> shown = new ArrayList<>();
        P2PPaymentsDataContainer payments = getPaymentsDataContainer();
        // Only when hosted by P2PActivity. The rows stay empty until the answer arrives and
        // onDialogResult calls back in.
        if (payments == null && getActivity() instanceof P2PActivity) {
            // The tab drops the payments when it is selected; they are read again from the server.
            ((P2PActivity) getActivity()).updateFragment(BaseRequestCreator.REQUEST_P2P_PAYMENTS, new Bundle(), false);
        }
        if (payments != null && payments.getPayments() != null) {
            for (P2PPaymentDataContainer payment : payments.getPayments()) {
                // A missing amount or status leaves that part of the row blank instead of failing.
                String amount = payment.getAmount() != null ? Utils.formatCurrency(payment.getAmount().getAmount()) : "";
                String status = payment.getStatus() != null ? payment.getStatus().toString() : "";
                rows.add(Utils.getFormattedString(R.string.p2p_payment_history_row, payment.getContactName(), amount, status));
                shown.add(payment);
            }
        }
        // showRows shows the empty text when no row was added, for example while the reload is
        // still out.
        showRows(rows, R.string.p2p_activities_tab_empty);
        ((ListView) rootView.findViewById(R.id.p2p_tab_list)).setOnItemClickListener((list, row, position, id) -> {
            // The click position indexes shown, which was built alongside the rows passed to the
            // adapter.
            P2PPaymentDataContainer payment = shown.get(position);
            // A tap on a payment in any other status does nothing.
            if (payment.getStatus() == P2PPaymentStatusEnum.PENDING) {
                ((P2PActivity) getActivity()).navigateToFragment(Utils.getStringResource(R.string.p2p_activities_tab_tag),
                        P2PPendingFragment.class, pendingArgs(payment));
            }
        });
    }

    @Override
    public void onDialogResult(int requestId, Bundle data, boolean success) {
        // A failed reload does not redraw, so the tab keeps what it showed.
        if (requestId == BaseRequestCreator.REQUEST_P2P_PAYMENTS && success) {
            refreshContent();
        }
    }

    /** What the pending page shows of the payment. */
    static Bundle pendingArgs(P2PPaymentDataContainer payment) {
        Bundle args = new Bundle();
        // The status goes in as a Serializable enum, not as the text shown in the row.
        args.putString("P2P_PAYMENT_ID", payment.getPaymentId());
        args.putSerializable("P2P_PAYMENT_STATUS", payment.getStatus());
        args.putString("P2P_TO_FIRSTNAME", payment.getContactName());
        // The whole name is in the first; none is left from the Pay tab's last contact (P2PFragment keeps its arguments).
        args.putString("P2P_TO_LASTNAME", null);
        args.putString("P2P_SENT_TO_TOKEN", payment.getTokenInfo());
        // The raw amount value, not the formatted currency text of the row.
        args.putString("P2P_SENDMONEY_AMOUNT", payment.getAmount() != null ? payment.getAmount().getAmount() : null);
        args.putString("P2P_DELIVERY_SPEED", payment.getDeliveryDate());
        P2PAccountsDataContainer accounts = AppSession.getInstance().getDataContainer(P2PAccountsDataContainer.class.getName());
        // Without an accounts container the loop runs over an empty list, and both account keys
        // stay unset.
        for (P2PAccountDataContainer account : accounts != null ? accounts.getAccounts() : new ArrayList<P2PAccountDataContainer>()) {
            // Every matching account writes the keys, so if two share an id the last one wins.
            if (account.getId().equals(payment.getAccountId())) {
                args.putString("P2P_FROM_ACCOUNT", account.getNickname());
                args.putString("P2P_DISPLAY_ACCOUNT_NUMBER", account.getDisplayAccountNumber());
            }
        }
        return args;
    }
}
