/*
 * Lists one payee's automatic-payment rules and lets the user end one or add another. onCreateView
 * reads the payee id from the host intent and gives the adapter the shared rules list, with this
 * fragment as its AutoPayListener, whose onTurnOffRule receives a position into that list.
 * onResume sends the rules read request each time the screen shows. Answers arrive through
 * onMessageReceived: a read answer refills rules in place from the session's
 * PaymentRulesDataContainer, while a delete answer leads to a fresh read. Failures go to
 * handleErrorMessage, which either starts the timeout handling or shows an error dialog.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.ScheduledAutomaticPaymentActivity;
import com.banking.bankinglibrary.adapters.AutoPayListener;
import com.banking.bankinglibrary.adapters.AutoPayRuleAdapter;
import com.banking.bankinglibrary.components.errorhandler.ErrorDialogFragment;
import com.banking.bankinglibrary.components.errorhandler.ErrorHandler;
import com.banking.bankinglibrary.components.errorhandler.ErrorStatus;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.datacontainer.billpay.PaymentRulesDataContainer;
import com.banking.bankinglibrary.model.datacontainer.billpay.paymentrules.PaymentRule;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;
import com.banking.bankinglibrary.model.request.beans.BillPayDeletePaymentRuleInfoObj;
import com.banking.bankinglibrary.model.request.beans.BillPayPaymentRulesInfoObj;

import java.util.ArrayList;
import java.util.List;

import accounts.notifications.DataContainerManager;
import app.session.AppSession;
import errors.ErrorHandlerFactory;
import items.PayeeItem;

/**
 * The automatic payments of one payee (BillPayAutomaticPaymentActivity, named by "payeeId"): its
 * rules read from the bank (1082) in AutoPayRuleAdapter's rows, Turn Off (1087, the rule ends) and
 * Add Automatic Payment (ScheduledAutomaticPaymentActivity). The rules are read again on return.
 */
public class BillPayAutomaticPaymentsFragment extends BankingBaseFragment implements AutoPayListener {
    /**
     * Read from the host intent in onCreateView; every request this screen sends carries it, and
     * the Add button passes it on.
     */
    public String payeeId;
    /**
     * Final and handed to the adapter when it is created; onMessageReceived clears and refills
     * this same list before calling notifyDataSetChanged.
     */
    public final List<PaymentRule> rules = new ArrayList<>();
    public AutoPayRuleAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflaterWithFactory(inflater).inflate(R.layout.bill_pay_automatic_payments_list, container, false);
        payeeId = getHostIntent().getStringExtra("payeeId");
        ((TextView) rootView.findViewById(R.id.bill_pay_automatic_payments_payee))
                .setText(new PayeeItem(DataContainerManager.getPayee(payeeId)).getName());
        adapter = new AutoPayRuleAdapter(getActivity(), rules, this);
        ((ListView) rootView.findViewById(R.id.bill_pay_automatic_payments_list)).setAdapter(adapter);
        // The new rule is not added here; the read that onResume sends picks it up once the add
        // screen closes.
        rootView.findViewById(R.id.bill_pay_automatic_payments_add).setOnClickListener(v -> startActivity(
                new Intent(getActivity(), ScheduledAutomaticPaymentActivity.class).putExtra("payeeId", payeeId)));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on the first show and on every return, so the rules are read from the bank each
        // time; the answer comes back in onMessageReceived.
        BillPayPaymentRulesInfoObj read = new BillPayPaymentRulesInfoObj();
        read.setPayeeId(payeeId);
        sendRequest(read);
    }

    @Override
    public void onTurnOffRule(int position) {
        // The rule is taken before the dialog opens, and the confirm lambda captures it. Confirm
        // therefore deletes the rule that was at this position when tapped, even if a later read
        // refills rules while the dialog is open.
        PaymentRule rule = rules.get(position);
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.bill_pay_auto_pay_turn_off_message)
                .setPositiveButton(R.string.auto_pay_turn_off_label, (dialog, which) -> {
                    BillPayDeletePaymentRuleInfoObj delete = new BillPayDeletePaymentRuleInfoObj();
                    delete.setPayeeId(payeeId);
                    delete.setRuleId(rule.getRuleId());
                    sendRequest(delete);
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void onMessageReceived(Message msg) {
        // Only a message with arg1 2002 for the rules read or the rule delete is handled here; any
        // other arg1, or a 2002 for another request, goes to the base class.
        if (msg.arg1 != 2002 || (msg.arg2 != BaseRequestCreator.REQUEST_PAYMENT_RULES_PAYEE && msg.arg2 != BaseRequestCreator.REQUEST_BILL_PAY_DELETE_PAYMENT_RULE)) {
            super.onMessageReceived(msg);
            return;
        }
        // Cleared before the branch, so the pending state ends for both answers.
        clearPendingState();
        if (msg.arg2 == BaseRequestCreator.REQUEST_BILL_PAY_DELETE_PAYMENT_RULE) {
            // After a delete the list is not edited locally; onResume sends the read request
            // again, and the rules are replaced when that answer arrives.
            onResume();
            return;
        }
        PaymentRulesDataContainer read = AppSession.getInstance().getDataContainer(PaymentRulesDataContainer.class.getName());
        rules.clear();
        // A missing container leaves the list empty, which then shows the empty-state view below.
        if (read != null) {
            rules.addAll(read.getPaymentRules());
        }
        adapter.notifyDataSetChanged();
        // Example: an answer with zero rules shows the empty view; with two rules the view is
        // hidden and the two rows show.
        rootView.findViewById(R.id.bill_pay_automatic_payments_empty).setVisibility(rules.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void handleErrorMessage(Message msg) {
        // The status comes from arg1, and the error details come from the session's error
        // container for the request code in arg2.
        ErrorStatus error = ErrorHandlerFactory.getInstance(ErrorHandler.class)
                .handle(NetworkEventListener.Status.fromCode(msg.arg1), AppSession.getInstance().getErrorContainer(msg.arg2));
        // A timeout goes to the base class's timeout handling instead of a dialog; any other
        // action is shown in an error dialog over the activity.
        if (ErrorStatus.Action.SESSION_TIMEOUT == error.getAction()) {
            handleSessionTimeout(2);
        } else {
            ErrorDialogFragment.newInstance(error, null).show(getActivity().getSupportFragmentManager(),
                    ErrorDialogFragment.class.getSimpleName());
        }
    }
}
