/*
 * Shows a date picker inside a non-cancelable AlertDialog, limited to a min and max date and
 * optionally refusing weekend days. newInstance packs the limits, initial date and weekend rule
 * into the fragment arguments. onCreateDialog reads them back, seeds the picker from the initial
 * date or from the date saved in onSaveInstanceState, and registers this fragment as the picker's
 * change listener. onDateChanged either records the picked date or, when weekends are refused,
 * toggles the OK button and a red warning. Pressing OK hands the picker's current year, month and
 * day to the caller's listener and closes the dialog.
 */
package com.banking.bankinglibrary.components

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.DatePicker
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.banking.bankinglibrary.R
import com.banking.bankinglibrary.utils.Utils
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

class DatePickerFragment : DialogFragment(), DatePicker.OnDateChangedListener{

    /**
     * Kept only in this instance, not in the arguments, so a fragment recreated by the system has
     * no listener and OK then only dismisses.
     */
    private var dateChangedListener: DatePicker.OnDateChangedListener? = null
    private lateinit var datePicker: DatePicker
    /**
     * Saved across recreation in onSaveInstanceState; null leaves the picker opening on today.
     */
    private var selectedDate: Date? = null
    private var allowWeekEnd = true
    private lateinit var additionalWarning: TextView
    private lateinit var weekEndErrorMsg: String
    private lateinit var additionalInfoDate: TextView

    @SuppressLint("ResourceAsColor")
    override fun onDateChanged(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int)
    {
        // With weekends allowed, every change is recorded. In the other branch selectedDate is
        // left as it was, and only the OK button and the warning change.
        if (allowWeekEnd) {
            setSelectedDate(createDate(year, monthOfYear, dayOfMonth))
        } else {
            val selectedDate = GregorianCalendar(year, monthOfYear, dayOfMonth)
            val day = selectedDate.get(Calendar.DAY_OF_WEEK)
            // Saturday or Sunday disables OK and shows weekEndErrorMsg in red; a weekday hides the
            // warning and enables OK again.
            if (day == Calendar.SUNDAY || day == Calendar.SATURDAY) {
                setPositiveEnabled(false)
                additionalWarning.visibility = View.VISIBLE
                additionalWarning.text = weekEndErrorMsg
                additionalWarning.setTextColor(Color.RED)
            } else {
                additionalWarning.visibility = View.GONE
                setPositiveEnabled(true)
            }
        }
    }

    private fun onPositiveClicked(di: DialogInterface, i: Int) {
        // Reports the picker's own fields rather than selectedDate; the month is zero-based, as in
        // Calendar.
        dateChangedListener?.onDateChanged(datePicker, datePicker.year, datePicker.month, datePicker.dayOfMonth)
        dismiss()
    }

    private fun onNegativeClicked(di: DialogInterface, i: Int) {
        dismiss()
    }

    fun setPositiveEnabled(enabled: Boolean) {
        // Before the dialog exists, or before it is shown and has its buttons, this does nothing.
        val dialog = this.dialog as AlertDialog?
        dialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.isEnabled = enabled
    }

    fun createDate(year: Int, monthOfYear: Int, dayOfMonth: Int): Date{
        // monthOfYear is zero-based, and the result is midnight of that day in the default time
        // zone.
        val cal = GregorianCalendar(year, monthOfYear, dayOfMonth)
        cal.get(Calendar.DAY_OF_WEEK)

        return cal.time
    }

    fun readInitialDate(savedInstanceState: Bundle?) = if (savedInstanceState != null
        && savedInstanceState.containsKey(INITIAL_DATE_KEY)) {
            // A key present with a null value, which is what newInstance stores for a null date,
            // falls back to the current time through the safe cast.
            savedInstanceState.getSerializable(INITIAL_DATE_KEY) as? Date ?: Date()
        } else {
            Date()
        }

    fun readSelectedDate(savedInstanceState: Bundle?) = if (savedInstanceState != null
        && savedInstanceState.containsKey(EXTRA_SELECTED_DATE_KEY)) {
            savedInstanceState.getSerializable(EXTRA_SELECTED_DATE_KEY) as? Date ?: Date()
        } else {
            Date()
        }

    fun setDateChangedListener(listener : DatePicker.OnDateChangedListener?)
    {
        dateChangedListener = listener
    }

    fun setSelectedDate(date: Date?) {

        // A null date is ignored and the previous selection is kept.
        date?.let{ selectedDate = date }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        val context = activity

        val builder = AlertDialog.Builder(context)

        val inflater = LayoutInflater.from(context)
        val dateLayout = R.layout.custom_date_picker_layout

        val dialogView = inflater.inflate(dateLayout, null)
        datePicker = dialogView.findViewById(R.id.date_picker_view)
        additionalWarning = dialogView.findViewById(R.id.date_picker_additional_warning)
        additionalInfoDate = dialogView.findViewById(R.id.date_picker_additional_info_date)

        // Without arguments, selectedDate stays null and allowWeekEnd keeps its default of
        // allowing weekends.
        val bundle = arguments
        if (bundle != null) {
            allowWeekEnd = bundle.getBoolean(ALLOW_WEEK_END_KEY)
            weekEndErrorMsg = bundle.getString(WEEK_END_ERROR_MSG_KEY).toString()

            // The first creation uses the caller's initial date; a recreation uses the date saved
            // in onSaveInstanceState.
            val date = if (savedInstanceState == null) {
                readInitialDate(bundle)
            } else {
                readSelectedDate(savedInstanceState)
            }
            selectedDate = date
        }

        val newDateCalendar = GregorianCalendar()
        selectedDate?.let {
            newDateCalendar.time = it
        }

        datePicker.init(newDateCalendar[Calendar.YEAR], newDateCalendar[Calendar.MONTH], newDateCalendar[Calendar.DAY_OF_MONTH], this)
        // Limits come from the arguments, with defaults of now and one year ahead when they are
        // absent.
        datePicker.minDate = getMinDate(arguments)
        datePicker.maxDate = getMaxDate(arguments)

        builder.setPositiveButton(Utils.getStringForId(R.string.AlertButton_OK)) { di, i -> onPositiveClicked(di, i) }
        builder.setNegativeButton(Utils.getStringForId(R.string.bill_pay_date_picker_cancel_button)) { di, i -> onNegativeClicked(di, i) }
        builder.setView(dialogView)
        // Back presses and outside taps do not close the dialog, so only the two buttons dismiss
        // it.
        builder.setCancelable(false)

        val dialog = builder.create()
        // The OK button exists only once the dialog is shown, so the weekend check for the
        // starting date runs here rather than during init.
        dialog.setOnShowListener { onDateChanged(datePicker, datePicker.year, datePicker.month, datePicker.dayOfMonth) }

        return dialog
    }

    override fun onResume() {
        super.onResume()
        setSelectedDate(selectedDate)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // readSelectedDate picks this up when the dialog is recreated.
        outState.putSerializable(EXTRA_SELECTED_DATE_KEY, selectedDate)
    }

    companion object {

        private const val MIN_DATE_KEY = "MIN_DATE_KEY"
        private const val MAX_DATE_KEY = "MAX_DATE_KEY"
        private const val INITIAL_DATE_KEY = "INITIAL_DATE_KEY"
        private const val ALLOW_WEEK_END_KEY = "ALLOW_WEEK_END_KEY"
        private const val WEEK_END_ERROR_MSG_KEY = "WEEK_END_ERROR_MSG_KEY"
        private const val EXTRA_SELECTED_DATE_KEY = "EXTRA_SELECTED_DATE_KEY"

        /**
         * isWeekEndAllowed and weekEndErrorMsg have defaults. Min, max and initial date are always
         * put, so the fragment's own fallbacks apply only when arguments are missing.
         */
        fun newInstance(
            minDate: Long,
            maxDate: Long,
            date: Date?,
            onDateChangedListener: DatePicker.OnDateChangedListener?,
            isWeekEndAllowed: Boolean = true,
            weekEndErrorMsg: String = Utils.getStringForId(R.string.week_end_default_error_msg)
        ): DatePickerFragment {
            val datepickerFragment = DatePickerFragment()
            datepickerFragment.setDateChangedListener(onDateChangedListener)
            val bundle = Bundle()
            bundle.putLong(MIN_DATE_KEY, minDate)
            bundle.putLong(MAX_DATE_KEY, maxDate)
            bundle.putSerializable(INITIAL_DATE_KEY, date)
            bundle.putBoolean(ALLOW_WEEK_END_KEY, isWeekEndAllowed)
            bundle.putString(WEEK_END_ERROR_MSG_KEY, weekEndErrorMsg)
            datepickerFragment.arguments = bundle
            return datepickerFragment
        }

        fun getMaxDate(bundle: Bundle? = null): Long {
            // Computed on every call from the current time, so the default upper bound is one year
            // after the call.
            val maxDateDefault : Long = GregorianCalendar().apply { add(Calendar.YEAR, 1) }.time.time
            return if (bundle != null && bundle.containsKey(MAX_DATE_KEY)) {
                bundle.getLong(MAX_DATE_KEY)
            } else {
                maxDateDefault
            }
        }

        fun getMinDate(bundle: Bundle? = null): Long {
            val minDateDefault = Date().time

            return if (bundle != null && bundle.containsKey(MIN_DATE_KEY)) {
                bundle.getLong(MIN_DATE_KEY)
            } else {
                minDateDefault
            }
        }
    }
}
