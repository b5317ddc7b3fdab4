/*
 * Collects the schedule for a recurring transfer (frequency, start date, the day or days it
 * repeats on, and how it ends) and hands it back to the launching activity. onActivityCreated
 * binds the views, attaches the row click listeners and loads configData from saved state, the
 * launching intent or defaults; initConfig and updateVisibility then show or hide rows for the
 * chosen frequency. Row taps open a bottom sheet list whose pick comes back through
 * onConfigSelected, with the shared sheetType and pickingAndValue fields saying which value is
 * being chosen. The ends row opens a separate activity, whose result arrives in onActivityResult.
 * Done normalizes the repeat values and returns configData with RESULT_OK, while back returns
 * RESULT_CANCELED.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.SRTCreateSubscriptionEndsConfigurationActivity;
import com.banking.bankinglibrary.activities.fragment.dialogFragments.ConfirmationDialogFragment;
import com.banking.bankinglibrary.adapters.ConfigAdapter;
import com.banking.bankinglibrary.components.DrawableItemDecoration;
import com.banking.bankinglibrary.components.ExpandedBottomSheetDialog;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.events.DialogConfirmationEvent;
import com.banking.bankinglibrary.model.datacontainer.SRTConfigurationData;
import com.banking.bankinglibrary.model.datacontainer.SRTEndConfigurationData;
import com.banking.bankinglibrary.model.datacontainer.SRTRepeatsConfigurationData;
import com.banking.bankinglibrary.model.datacontainer.subscription.SubscriptionFrequencyCondition;
import com.banking.bankinglibrary.tab.components.TextView;
import com.banking.bankinglibrary.utils.TransferUtils;
import com.banking.bankinglibrary.utils.Utils;

import org.greenrobot.eventbus.Subscribe;

import accounts.notifications.DateTimeUtils;
import theme.ThemeColors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Implements ConfigAdapter.OnConfigSelectedListener so that each bottom sheet adapter built in
 * showBottomSheet can report the tapped value back through onConfigSelected.
 */
public class SRTCreateSubscriptionConfigurationFragment extends BankingBaseFragment implements ConfigAdapter.OnConfigSelectedListener {

    /**
     * Id handed to showDialogById; createDialogById builds the picker for it and onDialogShown
     * matches the same id to set the picker's bounds and preselected date.
     */
    protected final int DIALOG_ID_DATEPICKER = 100;

    //Intent keys
    public static final String CONFIGKEY = "CONFIGKEY";
    /**
     * Used both to send endConfig to the ends activity and to read the edited copy back from its
     * result intent in onActivityResult.
     */
    public static final String ENDCONFIGKEY = "ENDCONFIGKEY";
    /**
     * Bundle key under which onSaveInstanceState stores configData; onActivityCreated reads it
     * back whenever a saved bundle is present, instead of the intent extra.
     */
    protected static final String SAVE_CONFIG_DATA_KEY = "SAVE_CONFIG_DATA_KEY";

    //Views
    private View rootView;
    private Button doneButton;
    private TextView repeatFrequencyValue;
    private TextView endsValue;
    private TextView repeatOnValue;
    private TextView repeatAndValue;
    private TextView dateLabel;
    private TextView dateValue;

    //Rows
    private LinearLayout dateRow;
    private ConstraintLayout repeatFrequencyRow;
    private RelativeLayout endConfigurationRow;
    private RelativeLayout repeatOnRow;
    private RelativeLayout repeatAndRow;

    //data classes
    private SRTConfigurationData configData;
    /**
     * Taken from configData in initConfig; updateVisibility reads the on and and values from it
     * when filling the repeat rows.
     */
    private SRTRepeatsConfigurationData repeatsConfig;
    /**
     * Taken from configData in initConfig and replaced in onActivityResult; updateVisibility and
     * onDialogShown read its key to decide the ends text and the picker's max date.
     */
    private SRTEndConfigurationData endConfig;

    //Bottomsheet
    public enum BottomSheetTypes {
        FREQUENCY, DAYOFWEEK, DAYOFMONTH
    }
    /**
     * Tells onConfigSelected how to interpret the tapped value; set by each row listener before
     * showBottomSheet, and switched to DAYOFWEEK or DAYOFMONTH after a frequency is picked.
     */
    private BottomSheetTypes sheetType;
    /**
     * Set on every showBottomSheet and set back to null by its dismiss listener, so
     * onConfigSelected dismisses a sheet only while one is still open.
     */
    protected ExpandedBottomSheetDialog bottomSheetDialog;
    /**
     * True only after the and row was tapped; under MONTHLYTWICE it routes the next day-of-month
     * pick into the and value instead of the on value.
     */
    private boolean pickingAndValue = false;

    /**
     * Sends the current end settings and the start date to the ends screen; request code 1 is the
     * only code onActivityResult acts on.
     */
    private final View.OnClickListener endsRowClickListener = view -> {
        Intent fwdIntent = new Intent(context, SRTCreateSubscriptionEndsConfigurationActivity.class);
        fwdIntent.putExtra(ENDCONFIGKEY, (Parcelable) endConfig);
        fwdIntent.putExtra("STARTDATE", configData.getStartDate());
        startActivityForResult(fwdIntent, 1);
    };

    private final View.OnClickListener doneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // handle the case where if user selects MONTHLYTWICE from the bottom sheet, but changes the value
            // of the second day of month to equal/lower than the first day of month.
            SRTRepeatsConfigurationData repeatsConfig = configData.getRepeatsConfig();
            // For twice-monthly schedules both days are parsed to numbers, checked and put in
            // order; for example an on value parsing to 15 and an and value parsing to 1 are
            // swapped, so on becomes 1 and and becomes 15, both rewritten through
            // dayOfMonthToString.
            if (configData.getRepeatFrequency() == SubscriptionFrequencyCondition.RepeatFrequency.MONTHLYTWICE) {
                int dayOfMonth1 = Utils.parseIntOrDefault(SubscriptionFrequencyCondition.stringToDayOfMonth(repeatsConfig.getRepeatsOnValue()));
                int dayOfMonth2 = Utils.parseIntOrDefault(SubscriptionFrequencyCondition.stringToDayOfMonth(repeatsConfig.getRepeatsAndValue()));

                // the same day of month for both values is not allowed
                if (dayOfMonth1 == dayOfMonth2) {
                    // The dialog gets a null event, unlike the date dialogs, whose
                    // DialogConfirmationEvent is what reopens the date picker; returning here
                    // leaves the screen open with no result set.
                    ConfirmationDialogFragment confirmationDialog = ConfirmationDialogFragment.newInstanceWithIcon(
                            Utils.getStringResource(R.string.Dialog_Information_Title),
                            -1,
                            Utils.getStringResource(R.string.srt_monthly_twice_equal_message),
                            null);
                    confirmationDialog.show(getFragmentManager(), getClass().getName());
                    return;
                }

                // set the lesser day of month in the on section, and the greater in the and section
                int tmpVal = 0;
                // Swapping only when the first is larger keeps the invariant that the on day is
                // strictly less than the and day, since equal days were rejected above.
                if (dayOfMonth1 > dayOfMonth2) {
                    tmpVal = dayOfMonth1;
                    dayOfMonth1 = dayOfMonth2;
                    dayOfMonth2 = tmpVal;
                }

                // update the repeatsConfig repeatsOnValue and repeatsAndValue with the correct format values
                repeatsConfig.setRepeatsOnValue(SubscriptionFrequencyCondition.dayOfMonthToString(dayOfMonth1));
                repeatsConfig.setRepeatsAndValue(SubscriptionFrequencyCondition.dayOfMonthToString(dayOfMonth2));
            }
            else {
                //Handle the case for one time, daily, quarterly, semiannually and annually
                // the repeatOnvalue should be reset for those frequencies
                if (isOneTimeOrFixedFrequency(configData.getRepeatFrequency())) {
                    // Weekly-style and monthly frequencies keep their chosen on day; one-time,
                    // daily, quarterly, semiannual and annual schedules have no on day, so it is
                    // blanked.
                    repeatsConfig.setRepeatsOnValue("");
                }
                // Every frequency other than MONTHLYTWICE has no second day, so the and value is
                // always cleared on this path.
                repeatsConfig.setRepeatsAndValue("");
            }
            // The normalized repeat settings are written back before configData is packed into the
            // result intent under CONFIGKEY.
            configData.setRepeatsConfig(repeatsConfig);
            Intent data = new Intent();
            data.putExtra(CONFIGKEY, (Parcelable) configData);
            // The result is set on the hosting activity before finish so that the caller receives
            // RESULT_OK together with the updated configData.
            getActivity().setResult(Activity.RESULT_OK, data);
            finish();
        }
    };

    /**
     * The frequency row always opens the frequency list, whatever frequency is currently stored.
     */
    private final View.OnClickListener frequencyRowClickListener = v -> {
        sheetType = BottomSheetTypes.FREQUENCY;
        showBottomSheet();
    };

    /**
     * Clears pickingAndValue so a day-of-month pick fills the on value, and picks the list type
     * from the stored frequency via getBottomSheetType.
     */
    private final View.OnClickListener repeatOnClickListener = v -> {
        pickingAndValue = false;
        sheetType = getBottomSheetType();
        showBottomSheet();
    };

    /**
     * The and row is only visible under MONTHLYTWICE, so its list is always days of the month.
     */
    private final View.OnClickListener repeatAndClickListener = v -> {
        pickingAndValue = true;
        sheetType = BottomSheetTypes.DAYOFMONTH;
        showBottomSheet();
    };

    /**
     * Opens the date picker through the base class dialog mechanism, which calls createDialogById
     * and then onDialogShown.
     */
    private final View.OnClickListener dateRowClickListener = v -> showDialogById(DIALOG_ID_DATEPICKER);

    private final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The bounds compared here are the min and max dates that onDialogShown set on the
            // picker; a date outside them shows an info dialog whose DialogConfirmationEvent
            // brings the picker back through onConfirmationEvent.
            Calendar calendar = new GregorianCalendar(year, monthOfYear, dayOfMonth);
            Date date = calendar.getTime();
            if (calendar.getTimeInMillis() < view.getMinDate()) {
                ConfirmationDialogFragment confirmationDialog = ConfirmationDialogFragment.newInstanceWithIcon(
                        Utils.getStringResource(R.string.Dialog_Information_Title),
                        -1,
                        Utils.getStringResource(R.string.invalid_date_message),
                        new DialogConfirmationEvent());
                confirmationDialog.show(getFragmentManager(), getClass().getName());
            }
            else if (calendar.getTimeInMillis() > view.getMaxDate()) {
                ConfirmationDialogFragment confirmationDialog = ConfirmationDialogFragment.newInstanceWithIcon(
                        Utils.getStringResource(R.string.Dialog_Information_Title),
                        -1,
                        Utils.getStringResource(R.string.invalid_date_message),
                        new DialogConfirmationEvent());
                confirmationDialog.show(getFragmentManager(), getClass().getName());
            }
            else {
                // The same "MMM dd, yyyy" pattern is used when onDialogShown parses the start date
                // back, so the stored string must keep this format.
                String formattedDate = DateTimeUtils.formatDate(date, "MMM dd, yyyy");
                dateValue.setText(formattedDate);
                configData.setStartDate(formattedDate);
            }
        }
    };

    @Override
    public void onConfigSelected(String value, BottomSheetTypes sheetType) {
        if (bottomSheetDialog != null) {
            bottomSheetDialog.dismiss();
        }
        SubscriptionFrequencyCondition.RepeatFrequency frequency;
        SRTRepeatsConfigurationData repeatsConfigData = configData.getRepeatsConfig();
        switch (this.sheetType) {
            case FREQUENCY:
                frequency = SubscriptionFrequencyCondition.RepeatFrequency.frequencyFromValue(value);
                // The rows are redrawn for the new frequency before the repeat defaults below are
                // applied; for weekly-style and monthly frequencies the on and and texts shown
                // there are then overwritten with the defaults.
                updateVisibility(frequency);
                switch (frequency) {
                    case WEEKLY:
                    case BIWEEKLY:
                    case EVERY4WEEKS:
                    case EVERY8WEEKS:
                        // Changing sheetType here means any later "on" tap gets the matching list,
                        // and weekly-style schedules restart at the default day.
                        this.sheetType = BottomSheetTypes.DAYOFWEEK;
                        repeatOnValue.setText(Utils.getStringResource(R.string.srt_default_day));
                        repeatsConfigData.setRepeatsOnValue(Utils.getStringResource(R.string.srt_default_day));
                        break;
                    case MONTHLY:
                        this.sheetType = BottomSheetTypes.DAYOFMONTH;
                        repeatOnValue.setText(Utils.getStringResource(R.string.srt_on_default_value));
                        repeatsConfigData.setRepeatsOnValue(Utils.getStringResource(R.string.srt_on_default_value));
                        break;
                    // Choosing twice-monthly resets both days to their defaults, so the user
                    // starts from a known pair.
                    case MONTHLYTWICE:
                        this.sheetType = BottomSheetTypes.DAYOFMONTH;
                        repeatOnValue.setText(Utils.getStringResource(R.string.srt_on_default_value));
                        repeatAndValue.setText(Utils.getStringResource(R.string.srt_and_default_value));
                        repeatsConfigData.setRepeatsOnValue(Utils.getStringResource(R.string.srt_on_default_value));
                        repeatsConfigData.setRepeatsAndValue(Utils.getStringResource(R.string.srt_and_default_value));
                        break;
                    // One-time, daily, quarterly, semiannual and annual schedules keep their old
                    // on value here; the done handler blanks it for these.
                    default:
                        break;
                }
                // The row shows the picked display text while configData stores the enum decoded
                // from it.
                repeatFrequencyValue.setText(value);
                configData.setRepeatFrequency(frequency);
                break;
            case DAYOFWEEK:
                //new value was selected
                repeatsConfigData.setRepeatsOnValue(value);
                repeatOnValue.setText(value);
                break;
            case DAYOFMONTH:
                frequency = configData.getRepeatFrequency();
                // Only twice-monthly schedules have two day slots; any other frequency always
                // writes to the on value.
                if (frequency == SubscriptionFrequencyCondition.RepeatFrequency.MONTHLYTWICE) {
                    // check whether the and row was tapped
                    if (pickingAndValue) {
                        // Reset after use so a later pick goes to the on value unless the and row
                        // is tapped again.
                        pickingAndValue = false;
                        repeatsConfigData.setRepeatsAndValue(value);
                        repeatAndValue.setText(value);
                    }
                    else  {
                        repeatsConfigData.setRepeatsOnValue(value);
                        repeatOnValue.setText(value);
                    }
                }
                else {
                    repeatsConfigData.setRepeatsOnValue(value);
                    repeatOnValue.setText(value);
                }
                break;
            default:
                break;
        }
        configData.setRepeatsConfig(repeatsConfigData);
    }

    /**
     * Called from onActivityCreated, after onCreateView has inflated the layout these ids belong
     * to; initConfig and the listener setup depend on these fields being set.
     */
    private void bindViews() {
        endsValue = findViewById(R.id.ends_value);
        repeatOnValue = findViewById(R.id.repeat_on_value);
        repeatAndValue = findViewById(R.id.repeat_and_value);
        doneButton = findViewById(R.id.srt_config_done_button);
        dateLabel = findViewById(R.id.srt_config_date_label);
        dateValue = findViewById(R.id.srt_config_date_value);
        repeatFrequencyValue = findViewById(R.id.repeat_frequency_value);
        dateRow = findViewById(R.id.srt_config_date_row);
        repeatOnRow = findViewById(R.id.repeat_on_row);
        repeatAndRow = findViewById(R.id.repeat_and_row);
        repeatFrequencyRow = findViewById(R.id.repeat_frequency_row);
        endConfigurationRow = findViewById(R.id.end_configuration_row);
    }

    /**
     * Opens on today's date; onDialogShown then moves it to the stored start date and applies the
     * min and max limits.
     */
    private DatePickerDialog createDatePicker() {
        Date date = new Date();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return new DatePickerDialog(getActivity(), dateSetListener, year, month, day);
    }

    /**
     * DAILY maps to the day-of-week list, and every frequency not listed, including one-time and
     * the quarterly-style ones, falls through to the day-of-month list.
     */
    private BottomSheetTypes getBottomSheetType() {
        SubscriptionFrequencyCondition.RepeatFrequency frequency = configData.getRepeatFrequency();
        switch (frequency) {
            case DAILY:
            case WEEKLY:
            case BIWEEKLY:
            case EVERY4WEEKS:
            case EVERY8WEEKS:
                return BottomSheetTypes.DAYOFWEEK;
            case MONTHLY:
            case MONTHLYTWICE:
            default:
                return BottomSheetTypes.DAYOFMONTH;
        }
    }

    /**
     * Always 31 entries, one per day from 1 to 31, formatted by dayOfMonthToString, whatever the
     * month.
     */
    private List<String> getDayOfMonthOptions() {
        List<String> options = new ArrayList<>();
        for (int i=1; i<=31; i++) {
            options.add(SubscriptionFrequencyCondition.dayOfMonthToString(i));
        }
        return options;
    }

    /**
     * Defaults to a one-time transfer starting tomorrow with no end date, labelled with the "when
     * cancelled" text, and empty repeat settings.
     */
    private SRTConfigurationData createDefaultConfig() {
        SRTConfigurationData configurationData = new SRTConfigurationData();
        SRTRepeatsConfigurationData repeatsConfig = new SRTRepeatsConfigurationData();
        SRTEndConfigurationData endConfig = new SRTEndConfigurationData();

        configurationData.setRepeatFrequency(SubscriptionFrequencyCondition.RepeatFrequency.ONETIME);
        configurationData.setStartDate(DateTimeUtils.formatDate(DateTimeUtils.startOfTomorrow(), "MMM dd, yyyy"));
        endConfig.setEndsConfigKey(SubscriptionFrequencyCondition.RepeatFrequencyLifeType.SUBSCRIPTION_LIFETYPE_NO_ENDDATE.toString());
        endConfig.setEndsConfigValue(Utils.getStringResource(R.string.srt_when_cancel_label));
        configurationData.setRepeatsConfig(repeatsConfig);
        configurationData.setEndConfig(endConfig);
        return configurationData;
    }

    /**
     * A null or empty allowed list gives every enum value; otherwise ONETIME comes first, followed
     * by each allowed key in order, so two allowed keys produce three entries.
     */
    private List<SubscriptionFrequencyCondition.RepeatFrequency> getRepeatFrequencies() {
        List<String> allowedFrequencies = TransferUtils.getAllowedFrequencyKeys();
        // Filter list with the allowed frequencies and only add onetime when there
        // are allowed frequencies
        List<SubscriptionFrequencyCondition.RepeatFrequency> repeatFrequencies = new ArrayList<>();
        if ((allowedFrequencies == null) || allowedFrequencies.isEmpty()) {
            // Arrays.asList gives a fixed-size list backed by the enum values array; this branch's
            // result is only handed to the adapter.
            repeatFrequencies = Arrays.asList(SubscriptionFrequencyCondition.RepeatFrequency.values());
        } else {
            repeatFrequencies.add(SubscriptionFrequencyCondition.RepeatFrequency.ONETIME);
            for (String value : allowedFrequencies) {
                repeatFrequencies.add(SubscriptionFrequencyCondition.RepeatFrequency.frequencyFromKey(value));
            }
        }
        return repeatFrequencies;
    }

    /**
     * These are the frequencies with no on day to choose; the done handler uses this test to blank
     * the on value.
     */
    private boolean isOneTimeOrFixedFrequency(SubscriptionFrequencyCondition.RepeatFrequency frequency) {
        return (SubscriptionFrequencyCondition.RepeatFrequency.ONETIME == frequency) ||
                (SubscriptionFrequencyCondition.RepeatFrequency.DAILY == frequency) ||
                (SubscriptionFrequencyCondition.RepeatFrequency.QUARTERLY == frequency) ||
                (SubscriptionFrequencyCondition.RepeatFrequency.SEMIANNUALLY == frequency) ||
                (SubscriptionFrequencyCondition.RepeatFrequency.ANNUALLY == frequency);
    }

    /**
     * Needs bindViews to have run, since it writes to the views; if neither saved state nor the
     * intent supplied a config, the defaults from createDefaultConfig are used.
     */
    private void initConfig() {
        if (configData == null) {
            configData = createDefaultConfig();
        }
        SubscriptionFrequencyCondition.RepeatFrequency frequency =  configData.getRepeatFrequency();
        // The enum's value field is its display text, the same text onConfigSelected decodes with
        // frequencyFromValue.
        repeatFrequencyValue.setText(frequency.value);
        repeatsConfig = configData.getRepeatsConfig();
        endConfig = configData.getEndConfig();
        updateVisibility(frequency);
    }

    /**
     * Builds a new sheet on every call: the header and list depend on sheetType, and the
     * ConfigAdapter gets this fragment as listener along with the same sheetType.
     */
    private void showBottomSheet() {
        //init bottom sheet dialog, list and header
        String headerText = "";
        List data = null;
        switch (this.sheetType) {
            case FREQUENCY:
                headerText = Utils.getStringResource(R.string.srt_repeats_label);
                data = getRepeatFrequencies();
                break;
            case DAYOFWEEK:
                headerText = Utils.getStringResource(R.string.srt_on_label);
                data = Arrays.asList(SubscriptionFrequencyCondition.DayOfWeek.values());
                break;
            case DAYOFMONTH:
                headerText = Utils.getStringResource(R.string.srt_on_label);
                data = getDayOfMonthOptions();
                break;
        }
        // Each call replaces the field with a new dialog, the one onConfigSelected dismisses.
        bottomSheetDialog = new ExpandedBottomSheetDialog(getActivity());
        View view  = getLayoutInflater().inflate(R.layout.srt_config_bottomsheet, null);
        TextView headerTextView = view.findViewById(R.id.srt_config_sheet_header);

        headerTextView.setBackgroundColor(ThemeColors.getHeaderColor());
        headerTextView.setText(headerText);
        RecyclerView recyclerView = view.findViewById(R.id.srt_config_sheet_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DrawableItemDecoration(getActivity(), R.drawable.recyclerview_divider));
        recyclerView.setAdapter(new ConfigAdapter(data, this, sheetType));
        bottomSheetDialog.setContentView(view);
        // When the sheet closes, by a pick or by the user, the dismiss listener sets the field
        // back to null.
        bottomSheetDialog.show();
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                bottomSheetDialog = null;
            }
        });

    }

    /**
     * For a transaction-count ending the value is parsed as a number and shown with a plural
     * string; for example "3" gives cycles 3, which both selects the plural form and fills the
     * text. Any other ending shows the stored value as is.
     */
    private void updateEndsValue(SRTEndConfigurationData config) {
        if (config.getEndsConfigKey().equals(SubscriptionFrequencyCondition.RepeatFrequencyLifeType.SUBSCRIPTION_LIFETYPE_TRANSACTIONS.toString())) {
            int cycles = Utils.parseIntOrDefault(config.getEndsConfigValue());
            endsValue.setText(Utils.getQuantityFormattedString(R.plurals.srt_after_num_of_transfers_text, cycles, cycles));
        }
        else {
            endsValue.setText(config.getEndsConfigValue());
        }
    }

    /**
     * Resets the date label and shows the ends row first, then applies per-frequency visibility;
     * it ends with updateEndsValue so the ends text always matches endConfig.
     */
    private void updateVisibility(SubscriptionFrequencyCondition.RepeatFrequency frequency) {
        dateLabel.setText(Utils.getStringResource(R.string.srt_starts_label));
        dateValue.setText(configData.getStartDate());
        endConfigurationRow.setVisibility(View.VISIBLE);;
        switch (frequency) {
            // One-time hides every repeat and ends row, relabels the date, and also resets
            // endConfig to no end date, so this call changes data as well as the view.
            case ONETIME:
                repeatOnRow.setVisibility(View.GONE);
                repeatAndRow.setVisibility(View.GONE);
                endConfigurationRow.setVisibility(View.GONE);
                dateLabel.setText(Utils.getStringResource(R.string.srt_date_label));
                endConfig.setEndsConfigKey(SubscriptionFrequencyCondition.RepeatFrequencyLifeType.SUBSCRIPTION_LIFETYPE_NO_ENDDATE.toString());
                endConfig.setEndsConfigValue(Utils.getStringResource(R.string.srt_when_cancel_label));
                break;
            case DAILY:
                repeatOnRow.setVisibility(View.GONE);
                repeatAndRow.setVisibility(View.GONE);
                break;
            case WEEKLY:
            case BIWEEKLY:
            case EVERY4WEEKS:
            case EVERY8WEEKS:
                repeatOnRow.setVisibility(View.VISIBLE);
                repeatAndRow.setVisibility(View.GONE);
                // The row shows whatever on value is stored in repeatsConfig for this frequency
                // type.
                repeatOnValue.setText(repeatsConfig.getRepeatsOnValue());
                break;
            case MONTHLY:
                repeatOnRow.setVisibility(View.VISIBLE);
                repeatAndRow.setVisibility(View.GONE);
                repeatOnValue.setText(repeatsConfig.getRepeatsOnValue());
                break;
            case MONTHLYTWICE:
                repeatOnRow.setVisibility(View.VISIBLE);
                repeatAndRow.setVisibility(View.VISIBLE);
                repeatOnValue.setText(repeatsConfig.getRepeatsOnValue());
                repeatAndValue.setText(repeatsConfig.getRepeatsAndValue());
                break;
            case QUARTERLY:
            case SEMIANNUALLY:
            case ANNUALLY:
                repeatOnRow.setVisibility(View.GONE);
                repeatAndRow.setVisibility(View.GONE);
                break;
            default:
                repeatOnRow.setVisibility(View.GONE);
                repeatAndRow.setVisibility(View.GONE);
                break;
        }
        updateEndsValue(endConfig);
    }

    // override methods defined by Fragment class
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Order matters: views are bound before listeners are attached, and configData is loaded
        // before initConfig reads it.
        bindViews();
        //set listeners
        dateRow.setOnClickListener(dateRowClickListener);
        doneButton.setOnClickListener(doneClickListener);
        endConfigurationRow.setOnClickListener(endsRowClickListener);
        repeatOnRow.setOnClickListener(repeatOnClickListener);
        repeatAndRow.setOnClickListener(repeatAndClickListener);
        repeatFrequencyRow.setOnClickListener(frequencyRowClickListener);

        // A fresh start takes the config from the launching intent if present; after recreation
        // the saved copy wins, which keeps edits made before a rotation.
        if (bundle == null) {
            Intent fwdIntent = getActivityIntent();
            if (fwdIntent.hasExtra(CONFIGKEY)) {
                configData = fwdIntent.getParcelableExtra(CONFIGKEY);
            }
        } else {
            configData = bundle.getParcelable(SAVE_CONFIG_DATA_KEY);
        }
        initConfig();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the ends row, which uses request code 1, are handled, and only when
        // the user confirmed; the new end settings update both the display and configData.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                endConfig = (SRTEndConfigurationData) data.getParcelableExtra(ENDCONFIGKEY);
                updateEndsValue(endConfig);
                configData.setEndConfig(endConfig);
            }
        }
    }

    /**
     * Fired when the invalid-date dialog is confirmed, and it reopens the date picker; it is
     * received only between onResume and onPause, while the fragment is registered.
     */
    @Subscribe
    public void onConfirmationEvent(DialogConfirmationEvent event) {
        showDialogById(DIALOG_ID_DATEPICKER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater localInflater = inflaterWithFactory(inflater);
        // rootView is kept because the bound views are found in this inflated layout.
        rootView = localInflater.inflate(R.layout.srt_configuration_fragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onPause() {
        // Unregistering in onPause pairs with the registration in onResume, so the subscriber is
        // registered only while the fragment is resumed.
        Utils.getEventBus().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        Utils.getEventBus().register(this);
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving configData lets onActivityCreated restore every choice, not only the visible
        // text, after the fragment is recreated.
        outState.putParcelable(SAVE_CONFIG_DATA_KEY, configData);
    }

    @Override
    public Dialog createDialogById(int dialogId) {
        // The pending id is recorded before the dialog is built; any id other than the date picker
        // goes to the base class.
        setPendingDialogId(dialogId);
        switch (dialogId) {
            case DIALOG_ID_DATEPICKER:
                return createDatePicker();
            default:
                return super.createDialogById(dialogId);
        }
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Back leaves with RESULT_CANCELED and an empty intent, so the caller gets no config, and
        // returns true to consume the key.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Intent data = new Intent();
            getActivity().setResult(Activity.RESULT_CANCELED, data);
            finish();
            return true;
        }
        return super.handleKeyDown(keyCode, event);
    }

    @Override
    public void onDialogShown(int dialogId, Dialog dialog) {
        if (dialogId == DIALOG_ID_DATEPICKER) {
            DatePickerDialog datePickerDialog = (DatePickerDialog) dialog;
            Calendar currentDate = Calendar.getInstance();
            // The picker starts at the stored start date, parsed with the same pattern onDateSet
            // and createDefaultConfig write.
            currentDate.setTimeInMillis(DateTimeUtils.parsePatternDate(configData.getStartDate(), "MMM dd, yyyy").getTime());
            int year = currentDate.get(Calendar.YEAR);
            int month = currentDate.get(Calendar.MONTH);
            int day = currentDate.get(Calendar.DAY_OF_MONTH);
            //set datepickers min date to tomorrow
            datePickerDialog.getDatePicker().setMinDate(0);
            // The earliest selectable day is tomorrow, matching the default start date from
            // createDefaultConfig.
            datePickerDialog.getDatePicker().setMinDate(DateTimeUtils.startOfTomorrow().getTime());

            // With an end-date ending, the start may be no later than that end date, which is
            // parsed with the same "MMM dd, yyyy" pattern; otherwise the limit is one year from
            // today.
            if (endConfig.getEndsConfigKey().equals(SubscriptionFrequencyCondition.RepeatFrequencyLifeType.SUBSCRIPTION_LIFETYPE_ENDDATE.value)) {
                //set datepickers max date to the subscription's end date
                datePickerDialog.getDatePicker().setMaxDate(DateTimeUtils.addYearsToToday(1).getTime());
                datePickerDialog.getDatePicker().setMaxDate(DateTimeUtils.parsePatternDate(endConfig.getEndsConfigValue(), "MMM dd, yyyy").getTime());
            }
            else {
                //set datepickers max date to 1 year from today
                datePickerDialog.getDatePicker().setMaxDate(DateTimeUtils.addYearsToToday(1).getTime());
                datePickerDialog.getDatePicker().setMaxDate(datePickerDialog.getDatePicker().getMaxDate());
            }
            // The stored start date is selected after the bounds are set.
            datePickerDialog.getDatePicker().updateDate(year, month, day);
        }
    }
}
