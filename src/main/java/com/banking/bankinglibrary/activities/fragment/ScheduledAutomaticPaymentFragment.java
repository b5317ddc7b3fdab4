/*
 * Builds a new automatic payment rule for the payee id in the host intent, giving the rule
 * model.rule as its recurring rule. Spinners list the session's funding accounts by nickname and
 * the model's frequency options. Four rows open part screens under request codes 1 to 4, each
 * passed the rule's current values. onActivityResult writes each returned value into the model and
 * repaints the rows. The spinners are read only in save, which then sends a
 * BillPaySubmitPaymentRuleInfoObj marked as new; success closes the screen, and errors become a
 * dialog or a session-timeout step.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.BillPayAutomaticPaymentAmountConfigurationActivity;
import com.banking.bankinglibrary.activities.BillPayAutomaticPaymentDateActivity;
import com.banking.bankinglibrary.activities.BillPayAutomaticPaymentEmailActivity;
import com.banking.bankinglibrary.activities.BillPayAutomaticPaymentEndConfigurationsActivity;
import com.banking.bankinglibrary.components.errorhandler.ErrorDialogFragment;
import com.banking.bankinglibrary.components.errorhandler.ErrorHandler;
import com.banking.bankinglibrary.components.errorhandler.ErrorStatus;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.datacontainer.FundingAccountDataContainer;
import com.banking.bankinglibrary.model.datacontainer.billpay.paymentrules.PaymentRule;
import com.banking.bankinglibrary.model.datacontainer.billpay.paymentrules.RecurringRule;
import com.banking.bankinglibrary.model.datacontainer.fundingaccount.FundingAccount;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;
import com.banking.bankinglibrary.model.request.beans.BillPaySubmitPaymentRuleInfoObj;
import com.banking.bankinglibrary.viewmodel.BillPayRecurringRuleViewModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import accounts.notifications.DateTimeUtils;
import app.session.AppSession;
import errors.ErrorHandlerFactory;

/**
 * A new automatic payment of one payee (ScheduledAutomaticPaymentActivity, named by "payeeId"): the
 * account it pays from and how often, with rows for the amount, the first payment (tomorrow unless
 * changed), until when and an e-mail before the last payment, each changed on its own screen
 * (BillPayAutomaticPaymentPartFragment), kept in a BillPayRecurringRuleViewModel. Save sends it
 * (1086) and closes the screen; without a valid amount nothing is sent, and a refusal shows in a
 * dialog.
 */
public class ScheduledAutomaticPaymentFragment extends BankingBaseFragment {
    public final PaymentRule rule = new PaymentRule();
    public final BillPayRecurringRuleViewModel model = new BillPayRecurringRuleViewModel(new RecurringRule());
    /**
     * Kept in the same order as the account spinner's names, so a spinner position indexes this
     * list; it stays empty without session data.
     */
    public List<FundingAccount> fundingAccounts = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is assigned here, and choices and showParts read it, so they must only run
        // after this line.
        rootView = inflaterWithFactory(inflater).inflate(R.layout.bill_pay_automatic_payment_rule, container, false);
        rule.setPayeeId(getHostIntent().getStringExtra("payeeId"));
        rule.setRecurringRule(model.rule);
        FundingAccountDataContainer accounts = AppSession.getInstance().getDataContainer(FundingAccountDataContainer.class.getName());
        List<String> names = new ArrayList<>();
        if (accounts != null && accounts.getList() != null) {
            fundingAccounts = accounts.getList();
            fundingAccounts.forEach(a -> names.add(a.getNickName()));
        }
        choices(R.id.bill_pay_automatic_payment_from, names);
        choices(R.id.bill_pay_automatic_payment_frequency, model.getFrequencyOptions());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // The start is set by adding one day to now, keeping the time of day; Calendar rolls over,
        // so the last day of a month gives the first of the next month.
        model.setStartDate(tomorrow.getTime());
        // Request codes map amount to 1, start to 2, end to 3 and e-mail alert to 4, as
        // onActivityResult expects.
        rootView.findViewById(R.id.bill_pay_automatic_payment_amount).setOnClickListener(v -> editPart(
                BillPayAutomaticPaymentAmountConfigurationActivity.class, 1));
        rootView.findViewById(R.id.bill_pay_automatic_payment_start).setOnClickListener(v -> editPart(BillPayAutomaticPaymentDateActivity.class, 2));
        rootView.findViewById(R.id.bill_pay_automatic_payment_end).setOnClickListener(v -> editPart(
                BillPayAutomaticPaymentEndConfigurationsActivity.class, 3));
        rootView.findViewById(R.id.bill_pay_automatic_payment_alert).setOnClickListener(v -> editPart(BillPayAutomaticPaymentEmailActivity.class, 4));
        showParts();
        rootView.findViewById(R.id.bill_pay_automatic_payment_save).setOnClickListener(v -> save());
        return rootView;
    }

    public final Spinner choices(int spinnerId, List<String> labels) {
        Spinner spinner = rootView.findViewById(spinnerId);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        return spinner;
    }

    /** Opens the screen of one part of the rule with the rule's parts; its result comes back with the request code. */
    public final void editPart(Class<?> screen, int requestCode) {
        // The amount extra is null until an amount has been set.
        startActivityForResult(new Intent(getActivity(), screen).putExtra("startDate", model.rule.getStartDate())
                .putExtra("endDate", model.rule.getEndDate()).putExtra("numberOfPayments", model.rule.getNumberOfPayments())
                .putExtra("alert", model.isModelExpirationAlert())
                .putExtra("amount", model.rule.getPaymentAmount() == null ? null : model.rule.getPaymentAmount().getAmount()), requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results that carry data for codes 1 to 4 are handled here; all others go to the
        // base class.
        if (resultCode != Activity.RESULT_OK || data == null || requestCode < 1 || requestCode > 4) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        if (requestCode == 1) {
            model.setPaymentAmount(data.getStringExtra("amount"));
        } else if (requestCode == 2) {
            model.setStartDate(DateTimeUtils.parseIsoDate(data.getStringExtra("startDate")));
        } else if (requestCode == 3) {
            // The old end is cleared before both returned values are applied; a missing count
            // reads as 0.
            model.clearEndCondition();
            model.setNumberOfPayments(data.getIntExtra("numberOfPayments", 0));
            model.setEndDate(DateTimeUtils.parseIsoDate(data.getStringExtra("endDate")));
        } else {
            // A missing alert flag reads as off.
            model.setModelExpirationAlert(data.getBooleanExtra("alert", false));
        }
        showParts();
    }

    /** The rows show the rule's amount, first payment, end and e-mail. */
    public final void showParts() {
        ((TextView) rootView.findViewById(R.id.bill_pay_automatic_payment_amount)).setText(getString(R.string.bill_pay_auto_pay_amount,
                model.rule.getPaymentAmount() == null ? "" : model.getPaymentAmountText()));
        ((TextView) rootView.findViewById(R.id.bill_pay_automatic_payment_start)).setText(getString(R.string.bill_pay_auto_pay_start,
                model.getStartDateText()));
        ((TextView) rootView.findViewById(R.id.bill_pay_automatic_payment_end)).setText(getString(R.string.bill_pay_auto_pay_rule_ends,
                model.getEndConditionText()));
        ((TextView) rootView.findViewById(R.id.bill_pay_automatic_payment_alert)).setText(model.isModelExpirationAlert()
                ? R.string.bill_pay_auto_pay_alert_on : R.string.bill_pay_auto_pay_alert_off);
        // The error text is only hidden here once the amount becomes valid; only save makes it
        // visible.
        if (model.isPaymentAmountValid()) {
            rootView.findViewById(R.id.bill_pay_automatic_payment_error).setVisibility(View.GONE);
        }
    }

    /** Puts the form in the rule and sends it, or says what is wrong with the amount. */
    public final void save() {
        TextView error = rootView.findViewById(R.id.bill_pay_automatic_payment_error);
        // Without a valid amount the error shows and nothing is sent.
        if (!model.isPaymentAmountValid()) {
            error.setVisibility(View.VISIBLE);
            return;
        }
        error.setVisibility(View.GONE);
        int from = ((Spinner) rootView.findViewById(R.id.bill_pay_automatic_payment_from)).getSelectedItemPosition();
        // An empty spinner reports position -1, and any position outside the list gives a null
        // funding account id.
        rule.setFundingAccountId(from < 0 || from >= fundingAccounts.size() ? null : fundingAccounts.get(from).getFundingAccId());
        // The frequency is applied to the model by its spinner position, in the order of
        // getFrequencyOptions.
        model.selectFrequency(((Spinner) rootView.findViewById(R.id.bill_pay_automatic_payment_frequency)).getSelectedItemPosition());
        BillPaySubmitPaymentRuleInfoObj submit = new BillPaySubmitPaymentRuleInfoObj();
        submit.setPayeeId(rule.getPayeeId());
        submit.setRule(rule);
        // This screen only ever creates rules.
        submit.setCreatingNewRule(true);
        sendRequest(submit);
    }

    @Override
    public void onMessageReceived(Message msg) {
        // Only arg1 2002 for the submit-payment-rule request closes the screen; every other
        // message goes to the base class.
        if (msg.arg1 == 2002 && msg.arg2 == BaseRequestCreator.REQUEST_BILL_PAY_SUBMIT_PAYMENT_RULE) {
            clearPendingState();
            finishScreen();
        } else {
            super.onMessageReceived(msg);
        }
    }

    @Override
    public void handleErrorMessage(Message msg) {
        ErrorStatus error = ErrorHandlerFactory.getInstance(ErrorHandler.class)
                .handle(NetworkEventListener.Status.fromCode(msg.arg1), AppSession.getInstance().getErrorContainer(msg.arg2));
        if (ErrorStatus.Action.SESSION_TIMEOUT == error.getAction()) {
            handleSessionTimeout(2);
        } else {
            ErrorDialogFragment.newInstance(error, null).show(getActivity().getSupportFragmentManager(),
                    ErrorDialogFragment.class.getSimpleName());
        }
    }
}
