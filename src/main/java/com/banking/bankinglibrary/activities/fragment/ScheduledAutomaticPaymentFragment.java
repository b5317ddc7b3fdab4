package com.banking.bankinglibrary.activities.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.components.CheckableOption;
import com.banking.bankinglibrary.components.errorhandler.ErrorDialogFragment;
import com.banking.bankinglibrary.components.errorhandler.ErrorHandler;
import com.banking.bankinglibrary.components.errorhandler.ErrorStatus;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.datacontainer.FundingAccountDataContainer;
import com.banking.bankinglibrary.model.datacontainer.billpay.paymentrules.PaymentRule;
import com.banking.bankinglibrary.model.datacontainer.billpay.paymentrules.RecurringRule;
import com.banking.bankinglibrary.model.datacontainer.fundingaccount.FundingAccount;
import com.banking.bankinglibrary.model.request.beans.BillPaySubmitPaymentRuleInfoObj;
import com.banking.bankinglibrary.viewmodel.BillPayRecurringRuleViewModel;
import com.banking.bankinglibrary.viewmodel.BillPayRecurringRuleViewModel.RecurringRuleUntilEnum;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.Consumer;

import app.session.AppSession;
import errors.ErrorHandlerFactory;

/**
 * A new automatic payment of one payee (ScheduledAutomaticPaymentActivity, named by "payeeId"): the
 * account it pays from, the amount, how often, the first payment (tomorrow unless picked), until
 * when and an e-mail before the last payment, kept in a BillPayRecurringRuleViewModel. Save sends
 * it (1086) and closes the screen; an amount outside the FI's rules is not sent, and a refusal
 * shows in a dialog.
 */
public class ScheduledAutomaticPaymentFragment extends BankingBaseFragment {
    public final PaymentRule rule = new PaymentRule();
    public final BillPayRecurringRuleViewModel model = new BillPayRecurringRuleViewModel(new RecurringRule());
    public List<FundingAccount> fundingAccounts = new ArrayList<>();
    public ArrayList<CheckableOption> untilOptions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
        untilOptions = model.buildUntilOptions();
        List<String> until = new ArrayList<>();
        untilOptions.forEach(o -> until.add(o.getLabel()));
        Spinner ends = choices(R.id.bill_pay_automatic_payment_until, until);
        ends.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String key = untilOptions.get(position).getKey();
                rootView.findViewById(R.id.bill_pay_automatic_payment_count).setVisibility(
                        RecurringRuleUntilEnum.AUTO_PAY_NUMBER_OF_PAYMENT.name().equals(key) ? View.VISIBLE : View.GONE);
                rootView.findViewById(R.id.bill_pay_automatic_payment_end).setVisibility(
                        RecurringRuleUntilEnum.AUTO_PAY_END_DATE.name().equals(key) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        model.setStartDate(tomorrow.getTime());
        TextView start = rootView.findViewById(R.id.bill_pay_automatic_payment_start);
        start.setText(getString(R.string.bill_pay_auto_pay_start, model.getStartDateText()));
        start.setOnClickListener(v -> pickDate(model.getStartDate(), date -> {
            model.setStartDate(date);
            start.setText(getString(R.string.bill_pay_auto_pay_start, model.getStartDateText()));
        }));
        TextView end = rootView.findViewById(R.id.bill_pay_automatic_payment_end);
        end.setOnClickListener(v -> pickDate(model.getStartDate(), date -> {
            model.setEndDate(date);
            end.setText(model.getEndDateText());
        }));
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

    public final void pickDate(java.util.Date from, Consumer<java.util.Date> picked) {
        Calendar day = Calendar.getInstance();
        day.setTime(from);
        new DatePickerDialog(getActivity(), (view, year, month, dayOfMonth) -> {
            day.set(year, month, dayOfMonth);
            picked.accept(day.getTime());
        }, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)).show();
    }

    /** Puts the form in the rule and sends it, or says what is wrong with the amount. */
    public final void save() {
        TextView error = rootView.findViewById(R.id.bill_pay_automatic_payment_error);
        model.setPaymentAmount(((EditText) rootView.findViewById(R.id.bill_pay_automatic_payment_amount)).getText().toString().trim());
        if (!model.isPaymentAmountValid()) {
            error.setText(R.string.bill_pay_auto_pay_amount_invalid);
            error.setVisibility(View.VISIBLE);
            return;
        }
        error.setVisibility(View.GONE);
        int from = ((Spinner) rootView.findViewById(R.id.bill_pay_automatic_payment_from)).getSelectedItemPosition();
        rule.setFundingAccountId(from < 0 || from >= fundingAccounts.size() ? null : fundingAccounts.get(from).getFundingAccId());
        model.selectFrequency(((Spinner) rootView.findViewById(R.id.bill_pay_automatic_payment_frequency)).getSelectedItemPosition());
        String until = untilOptions.get(((Spinner) rootView.findViewById(R.id.bill_pay_automatic_payment_until)).getSelectedItemPosition()).getKey();
        java.util.Date endDate = model.endDate;
        model.clearEndCondition();
        if (RecurringRuleUntilEnum.AUTO_PAY_NUMBER_OF_PAYMENT.name().equals(until)) {
            String count = ((EditText) rootView.findViewById(R.id.bill_pay_automatic_payment_count)).getText().toString().trim();
            model.setNumberOfPayments(count.matches("\\d{1,4}") ? Integer.parseInt(count) : 0);
        } else if (RecurringRuleUntilEnum.AUTO_PAY_END_DATE.name().equals(until)) {
            model.setEndDate(endDate);
        }
        model.setModelExpirationAlert(((CheckBox) rootView.findViewById(R.id.bill_pay_automatic_payment_alert)).isChecked());
        BillPaySubmitPaymentRuleInfoObj submit = new BillPaySubmitPaymentRuleInfoObj();
        submit.setPayeeId(rule.getPayeeId());
        submit.setRule(rule);
        submit.setCreatingNewRule(true);
        sendRequest(submit);
    }

    @Override
    public void onMessageReceived(Message msg) {
        if (msg.arg1 == 2002 && msg.arg2 == 1086) {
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
