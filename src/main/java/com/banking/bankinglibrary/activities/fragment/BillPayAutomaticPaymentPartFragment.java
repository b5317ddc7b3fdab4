/*
 * Edits one part of an automatic payment rule, picked by the slot the fragment sits in, and
 * returns it to the host as the activity's result. onCreateView seeds a
 * BillPayRecurringRuleViewModel from the host intent's extras and reveals only that part's views.
 * done reads those views back, checks the amount through the model, and finishes the screen with
 * RESULT_OK. The until part builds its radio buttons from untilOptions in list order, which
 * checkedUntil relies on to map the checked button back to its option key, and showUntil shows the
 * count field or the date picker to match.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.components.CheckableOption;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.model.datacontainer.billpay.paymentrules.RecurringRule;
import com.banking.bankinglibrary.viewmodel.BillPayRecurringRuleViewModel;
import com.banking.bankinglibrary.viewmodel.BillPayRecurringRuleViewModel.RecurringRuleUntilEnum;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import accounts.notifications.DateTimeUtils;

/**
 * One part of an automatic payment, on the screen ScheduledAutomaticPaymentFragment opens for it:
 * its amount (BillPayAutomaticPaymentAmountConfigurationActivity, "amount"), its first payment
 * (BillPayAutomaticPaymentDateActivity, "startDate"), until when it pays
 * (BillPayAutomaticPaymentEndConfigurationsActivity, "numberOfPayments" or "endDate") or the
 * e-mail before its last payment (BillPayAutomaticPaymentEmailActivity, "alert"). The rule's parts
 * come in the host intent's extras and Done hands them back as the screen's result.
 */
public class BillPayAutomaticPaymentPartFragment extends BankingBaseFragment {
    /**
     * Holds the rule seeded from the host's extras; done sets the typed amount on it and reads the
     * amount back from its rule.
     */
    public BillPayRecurringRuleViewModel model;
    /**
     * Until choices, in the order their radio buttons are added; set only in the until part, and
     * only that part's path calls checkedUntil.
     */
    public ArrayList<CheckableOption> untilOptions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflaterWithFactory(inflater).inflate(R.layout.bill_pay_automatic_payment_part, container, false);
        Intent host = getHostIntent();
        model = new BillPayRecurringRuleViewModel(new RecurringRule());
        // Dates and count are seeded whatever the part; the date part shows the start date, the
        // until part the count and end date.
        model.setStartDate(DateTimeUtils.parseIsoDate(host.getStringExtra("startDate")));
        model.setEndDate(DateTimeUtils.parseIsoDate(host.getStringExtra("endDate")));
        model.setNumberOfPayments(host.getIntExtra("numberOfPayments", 0));
        // A fragment's id is its container's id, so the slot the host layout places this fragment
        // in decides which part it edits; any slot other than the three named ones is the until
        // part.
        int part = getId();
        if (part == R.id.automatic_payment_amount_fragment) {
            ((EditText) show(R.id.bill_pay_automatic_payment_part_amount)).setText(host.getStringExtra("amount"));
        } else if (part == R.id.bill_pay_automatic_payment_date_fragment) {
            // Start date: earliest tomorrow, one day ahead.
            setDate(show(R.id.bill_pay_automatic_payment_part_date), model.getStartDate(), 1);
        } else if (part == R.id.bill_pay_automatic_payment_email_fragment) {
            ((CheckBox) show(R.id.bill_pay_automatic_payment_part_alert)).setChecked(host.getBooleanExtra("alert", false));
        } else {
            RadioGroup until = show(R.id.bill_pay_automatic_payment_part_until);
            untilOptions = model.buildUntilOptions();
            // One radio button per option, added in list order so a child's index in the group
            // equals its option's index.
            for (int i = 0; i < untilOptions.size(); i++) {
                RadioButton option = new RadioButton(getActivity());
                option.setId(View.generateViewId());
                option.setText(untilOptions.get(i).getLabel());
                until.addView(option);
                // The option the model's rule matches starts checked; if none matches, nothing is
                // checked and showUntil hides both the count and the date picker.
                if (untilOptions.get(i).equals(model.findUntilOption(untilOptions))) {
                    until.check(option.getId());
                }
            }
            // Set after the initial check, so showUntil is called once below to match the starting
            // choice.
            until.setOnCheckedChangeListener((group, checkedId) -> showUntil());
            ((EditText) rootView.findViewById(R.id.bill_pay_automatic_payment_part_count)).setText(model.getNumberOfPaymentsText());
            Date end = model.getEndDate();
            // End date falls back to the start date when there is none; earliest today (0 days
            // ahead), unlike the start date's tomorrow.
            setDate(rootView.findViewById(R.id.bill_pay_automatic_payment_part_date), end != null ? end : model.getStartDate(), 0);
            showUntil();
        }
        rootView.findViewById(R.id.bill_pay_automatic_payment_part_done).setOnClickListener(v -> done());
        return rootView;
    }

    /**
     * Makes the part's view visible and returns it; the generic type lets callers assign it to the
     * expected view class, which throws ClassCastException if the id names another class.
     */
    public final <T extends View> T show(int viewId) {
        T view = rootView.findViewById(viewId);
        view.setVisibility(View.VISIBLE);
        return view;
    }

    /** The picker on the day, days at the earliest after today. */
    public static void setDate(DatePicker picker, Date day, int earliest) {
        // Example: on the 10th with earliest 1, the minimum is the 11th at the current time less
        // one second, and a null day shows the 11th.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, earliest);
        picker.setMinDate(c.getTimeInMillis() - 1000);
        c.setTime(day != null ? day : c.getTime());
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    public static String isoDate(DatePicker picker) {
        // The date comes from the picker and the time of day from now; Calendar and DatePicker
        // both count months from 0, so the month passes through unchanged.
        Calendar c = Calendar.getInstance();
        c.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        return DateTimeUtils.formatIsoDate(c.getTime());
    }

    /** The key of the until option checked, or null. */
    public final String checkedUntil() {
        RadioGroup until = rootView.findViewById(R.id.bill_pay_automatic_payment_part_until);
        // With nothing checked the id is -1, no view is found and indexOfChild gives -1, hence
        // null.
        int index = until.indexOfChild(until.findViewById(until.getCheckedRadioButtonId()));
        return index < 0 ? null : untilOptions.get(index).getKey();
    }

    public final void showUntil() {
        // The count field shows only for a number of payments and the date picker only for an end
        // date; any other key or null hides both.
        rootView.findViewById(R.id.bill_pay_automatic_payment_part_count).setVisibility(
                RecurringRuleUntilEnum.AUTO_PAY_NUMBER_OF_PAYMENT.name().equals(checkedUntil()) ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.bill_pay_automatic_payment_part_date).setVisibility(
                RecurringRuleUntilEnum.AUTO_PAY_END_DATE.name().equals(checkedUntil()) ? View.VISIBLE : View.GONE);
    }

    /** Hands the part back, or says what is wrong with the amount. */
    public final void done() {
        Intent result = new Intent();
        int part = getId();
        if (part == R.id.automatic_payment_amount_fragment) {
            model.setPaymentAmount(((EditText) rootView.findViewById(R.id.bill_pay_automatic_payment_part_amount)).getText().toString().trim());
            // An invalid amount shows the error view, sets no result and leaves the screen open.
            if (!model.isPaymentAmountValid()) {
                show(R.id.bill_pay_automatic_payment_part_error);
                return;
            }
            // The amount sent back is the one the rule holds after setPaymentAmount, not the raw
            // text.
            result.putExtra("amount", model.rule.getPaymentAmount().getAmount());
        } else if (part == R.id.bill_pay_automatic_payment_date_fragment) {
            result.putExtra("startDate", isoDate(rootView.findViewById(R.id.bill_pay_automatic_payment_part_date)));
        } else if (part == R.id.bill_pay_automatic_payment_email_fragment) {
            result.putExtra("alert", ((CheckBox) rootView.findViewById(R.id.bill_pay_automatic_payment_part_alert)).isChecked());
        } else if (RecurringRuleUntilEnum.AUTO_PAY_NUMBER_OF_PAYMENT.name().equals(checkedUntil())) {
            String count = ((EditText) rootView.findViewById(R.id.bill_pay_automatic_payment_part_count)).getText().toString().trim();
            // Only 1 to 4 digits parse: "12" gives 12, while "", "-3" or "12345" give 0.
            result.putExtra("numberOfPayments", count.matches("\\d{1,4}") ? Integer.parseInt(count) : 0);
        } else if (RecurringRuleUntilEnum.AUTO_PAY_END_DATE.name().equals(checkedUntil())) {
            result.putExtra("endDate", isoDate(rootView.findViewById(R.id.bill_pay_automatic_payment_part_date)));
        }
        getActivity().setResult(Activity.RESULT_OK, result);
        finishScreen();
    }
}
