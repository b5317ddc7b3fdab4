/*
 * Lets the user pick when a recurring transfer ends. It reads the start date and the current end
 * choice from the host activity's intent, preselects the matching radio option and fills the date
 * or count field. The date field opens a DatePickerDialog that cannot go before the start date,
 * and a picked date also checks the on-date option. Done builds a new SRTEndConfigurationData from
 * the checked option, rejects counts below one, sets it as the activity's OK result and finishes.
 * Dates travel in and out as text in the SHOWN_DATE form.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.model.datacontainer.SRTEndConfigurationData;
import com.banking.bankinglibrary.model.datacontainer.subscription.SubscriptionFrequencyCondition.RepeatFrequencyLifeType;
import com.banking.bankinglibrary.utils.Utils;

import java.util.Calendar;
import java.util.GregorianCalendar;

import accounts.notifications.DateTimeUtils;

/**
 * When a recurring transfer ends (SRTCreateSubscriptionEndsConfigurationActivity): when the user
 * cancels it, on a date from its start (the STARTDATE extra) on, or after a number of transfers.
 * It starts from the end handed in and hands the one chosen back, both under ENDCONFIGKEY.
 */
public class SRTCreateSubscriptionEndsConfigurationFragment extends BankingBaseFragment {

    /** The date form of the schedule screen. */
    private static final String SHOWN_DATE = "MMM dd, yyyy";

    /**
     * These views are set in onCreateView and read by pickDate and done, so those run only after
     * the view exists.
     */
    private RadioGroup options;
    private TextView dateText;
    private EditText countEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.srt_ends_configuration_fragment_layout, container, false);
        options = view.findViewById(R.id.srt_ends_options);
        dateText = view.findViewById(R.id.srt_ends_date);
        countEdit = view.findViewById(R.id.srt_ends_count);
        Intent intent = requireActivity().getIntent();
        String start = intent.getStringExtra("STARTDATE");
        SRTEndConfigurationData end = intent.getParcelableExtra(SRTCreateSubscriptionConfigurationFragment.ENDCONFIGKEY);
        String key = end != null ? end.getEndsConfigKey() : null;
        // The date field starts at the start date, so with no end date handed in, the picker opens
        // on the start date. The text must be in SHOWN_DATE form, because pickDate parses it.
        dateText.setText(start);
        // Calling equals on the constant handles a null key, which falls through to the never
        // option.
        if (RepeatFrequencyLifeType.SUBSCRIPTION_LIFETYPE_ENDDATE.toString().equals(key)) {
            options.check(R.id.srt_ends_on_date);
            // end is non-null here, since key can only match when end was handed in.
            dateText.setText(end.getEndsConfigValue());
        } else if (RepeatFrequencyLifeType.SUBSCRIPTION_LIFETYPE_TRANSACTIONS.toString().equals(key)) {
            options.check(R.id.srt_ends_after);
            countEdit.setText(end.getEndsConfigValue());
        } else {
            options.check(R.id.srt_ends_never);
        }
        dateText.setOnClickListener(v -> pickDate(start));
        view.findViewById(R.id.srt_ends_done_button).setOnClickListener(v -> done());
        return view;
    }

    /** The end date, from the start date on. */
    private void pickDate(String start) {
        Calendar shown = Calendar.getInstance();
        // The picker opens at the date currently shown, which is the start date, a handed-in end
        // date or an earlier pick.
        shown.setTime(DateTimeUtils.parsePatternDate(dateText.getText().toString(), SHOWN_DATE));
        DatePickerDialog picker = new DatePickerDialog(requireActivity(), (picked, year, month, day) -> {
            // The picker's month is zero-based, as GregorianCalendar expects, so it passes
            // straight through. For example, month 2 and day 5 are written as "Mar 05, " followed
            // by the year.
            dateText.setText(DateTimeUtils.formatDate(new GregorianCalendar(year, month, day).getTime(), SHOWN_DATE));
            options.check(R.id.srt_ends_on_date);
        }, shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH));
        // The minimum is the start date in milliseconds, so earlier days cannot be picked.
        picker.getDatePicker().setMinDate(DateTimeUtils.parsePatternDate(start, SHOWN_DATE).getTime());
        picker.show();
    }

    /** The end chosen goes back to the schedule screen. */
    private void done() {
        SRTEndConfigurationData end = new SRTEndConfigurationData();
        // With no option checked, Android returns -1, which takes the never branch below.
        int checked = options.getCheckedRadioButtonId();
        if (checked == R.id.srt_ends_on_date) {
            end.setEndsConfigKey(RepeatFrequencyLifeType.SUBSCRIPTION_LIFETYPE_ENDDATE.toString());
            end.setEndsConfigValue(dateText.getText().toString());
        } else if (checked == R.id.srt_ends_after) {
            int count = Utils.parseIntOrDefault(countEdit.getText().toString());
            // Any count below 1, including 0 or a negative, keeps the screen open with a message
            // and sends nothing back.
            if (count < 1) {
                showErrorMessage(R.string.srt_ends_count_message, R.string.Dialog_Information_Title);
                return;
            }
            end.setEndsConfigKey(RepeatFrequencyLifeType.SUBSCRIPTION_LIFETYPE_TRANSACTIONS.toString());
            end.setEndsConfigValue(String.valueOf(count));
        } else {
            end.setEndsConfigKey(RepeatFrequencyLifeType.SUBSCRIPTION_LIFETYPE_NO_ENDDATE.toString());
            // A transfer that never ends carries the "when cancel" label text as its value, as
            // SRTEditSubscriptionFragment.toConfig does.
            end.setEndsConfigValue(Utils.getStringResource(R.string.srt_when_cancel_label));
        }
        // The cast picks the Parcelable putExtra overload. The caller reads the result under the
        // same ENDCONFIGKEY it handed in.
        requireActivity().setResult(Activity.RESULT_OK,
                new Intent().putExtra(SRTCreateSubscriptionConfigurationFragment.ENDCONFIGKEY, (Parcelable) end));
        finish();
    }
}
