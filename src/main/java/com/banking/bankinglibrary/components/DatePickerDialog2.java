/*
 * Wraps a DatePicker in a DialogFragment. The range and starting day are kept in the fragment
 * arguments, so they survive recreation. The listener lives only in a field, so the screen must
 * attach it again with setOnDateChangedListener after the fragment is recreated. newInstance fills
 * the arguments, and onCreateDialog reads them back, clamps the start day into range and wires the
 * OK button to the listener.
 */
package com.banking.bankinglibrary.components;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Date;

/**
 * Date picker dialog limited to a range of days (minDate..maxDate, epoch milliseconds) that
 * starts on the selected date; OK reports the chosen day to the listener. The range and date
 * survive recreation; the listener is set again by the screen.
 */
public class DatePickerDialog2 extends DialogFragment {

    private static final String KEY_MIN = "DatePickerDialog2_min";
    private static final String KEY_MAX = "DatePickerDialog2_max";
    private static final String KEY_SELECTED = "DatePickerDialog2_selected";

    private DatePicker.OnDateChangedListener listener;

    public static DatePickerDialog2 newInstance(long minDate, long maxDate, Date selectedDate,
                                                DatePicker.OnDateChangedListener listener) {
        DatePickerDialog2 dialog = new DatePickerDialog2();
        Bundle args = new Bundle();
        args.putLong(KEY_MIN, minDate);
        args.putLong(KEY_MAX, maxDate);
        // A null selected date makes the picker start on minDate.
        args.putLong(KEY_SELECTED, selectedDate != null ? selectedDate.getTime() : minDate);
        dialog.setArguments(args);
        // The listener is not stored in the arguments, so it is lost when the system recreates the
        // fragment.
        dialog.listener = listener;
        return dialog;
    }

    public void setOnDateChangedListener(DatePicker.OnDateChangedListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        DatePicker picker = new DatePicker(requireContext());
        picker.setMinDate(args.getLong(KEY_MIN));
        picker.setMaxDate(args.getLong(KEY_MAX));
        Calendar selected = Calendar.getInstance();
        // Clamps the saved day into min..max. For example, min 1000, max 5000 and selected 9000
        // give min(5000, 9000) = 5000, then max(1000, 5000) = 5000.
        selected.setTimeInMillis(Math.max(args.getLong(KEY_MIN), Math.min(args.getLong(KEY_MAX), args.getLong(KEY_SELECTED))));
        picker.updateDate(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
        return new AlertDialog.Builder(requireContext())
                .setView(picker)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (listener != null) {
                        // The month is zero-based, as DatePicker reports it. Cancel reports
                        // nothing to the listener.
                        listener.onDateChanged(picker, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
