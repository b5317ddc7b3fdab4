/*
 * Drives a bill payment form: the user picks a payee, a funding account, an amount and a date,
 * confirms, and the fragment sends a schedule-payment request. Payees and funding accounts are
 * read from session data containers, and choosing a payee sends a business-date request covering
 * one year. Row click listeners open bottom-sheet pickers or the date picker and write the choice
 * into fields such as payee, fundingAccount and businessDateMillis. validatePayment checks those
 * fields in a fixed order and reopens the first incomplete row. The confirmation dialog rebuilds
 * payeeItem, fundingItem and dateItem, and submitPayment reads them, so the dialog must be built
 * before a payment is submitted.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.components.BannerLayout;
import com.banking.bankinglibrary.components.DatePickerDialog2;
import com.banking.bankinglibrary.components.ExpandedBottomSheetDialog;
import com.banking.bankinglibrary.components.MoneyControl;
import com.banking.bankinglibrary.components.PickerBuilder;
import com.banking.bankinglibrary.components.errorhandler.ErrorDialogFragment;
import com.banking.bankinglibrary.components.errorhandler.ErrorHandler;
import com.banking.bankinglibrary.components.errorhandler.ErrorStatus;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.JSON.userConfiguration.BillPayConfiguration;
import com.banking.bankinglibrary.model.datacontainer.BusinessDate;
import com.banking.bankinglibrary.model.datacontainer.BusinessDateDataContainer;
import com.banking.bankinglibrary.model.datacontainer.ErrorDataContainer;
import com.banking.bankinglibrary.model.datacontainer.FundingAccountDataContainer;
import com.banking.bankinglibrary.model.datacontainer.PayeeDataContainer;
import com.banking.bankinglibrary.model.datacontainer.eBill.EBill;
import com.banking.bankinglibrary.model.datacontainer.fundingaccount.FundingAccount;
import com.banking.bankinglibrary.model.datacontainer.payee.Payee;
import com.banking.bankinglibrary.model.request.beans.BillPayBaseInfoObj;
import com.banking.bankinglibrary.model.request.beans.BillPayPayeeInfoObj;
import com.banking.bankinglibrary.model.request.beans.BusinessDateInfoObj;
import com.banking.bankinglibrary.model.request.beans.FundingAccountsInfoObj;
import com.banking.bankinglibrary.model.request.beans.SchedulePaymentInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import app.config.ConfigurationRegistry;
import errors.ErrorHandlerFactory;
import accounts.notifications.AccessibilityUtils;
import accounts.notifications.BusinessDateHelper;
import accounts.notifications.DataContainerManager;
import accounts.notifications.DateTimeUtils;
import accounts.notifications.PlatformUtils;
import app.session.AppSession;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import theme.ThemeColors;

import billpay.BusinessDateItem;
import ebills.EBillOptions;
import items.FundingAccountItem;
import items.PayeeItem;

import items.ListItem;

public class BillPayFragment extends BankingBaseFragment {
    /**
     * Dialog id for the payment confirmation; createPickerView also treats 1001 as the
     * funding-account picker, because the from row asks for PAYEE_PICKER_ID + 1, which is 1000 + 1
     * = 1001.
     */
    private static final int DIALOG_CONFIRM = 1001;
    /**
     * Dialog id for the below-minimum amount message; createPickerView also uses 1002 as the eBill
     * amount-option picker.
     */
    private static final int DIALOG_INVALID_AMOUNT = 1002;
    /**
     * Picker id for the payee list; bottomSheetType and createPickerItemClickListener switch on
     * this value and on this value + 1.
     */
    private static final int PAYEE_PICKER_ID = 1000;
    public BannerLayout banner;
    /**
     * True once the amount field has been revealed or filled; validatePayment reads it instead of
     * the field's text to decide whether the amount step is done.
     */
    public boolean amountEntered;
    /**
     * Set by setPaymentDate and restored from saved state; refreshDate rebuilds the date display
     * only when this is true.
     */
    public boolean dateSelected;
    /** Set while the payee's business dates are being fetched for a loaded payment (edit payment). */
    public boolean needDate;
    /**
     * Epoch milliseconds of the chosen day, set by the date picker listener; showDatePicker,
     * refreshDate and prepareConfirmation each turn it back into a BusinessDate.
     */
    public long businessDateMillis;
    public EBill eBill;
    public boolean isEBillPayment = false;
    /**
     * Id of the last bottom-sheet picker opened (1000 payee, 1001 funding account), or 0 for none;
     * it is saved only while the picker is showing, so showPendingPicker reopens the same sheet
     * after restore.
     */
    public int bottomSheetType;

    public FundingAccount fundingAccount;
    public Payee payee;

    public TextView fromAccountName;
    public TextView fromAccountNumber;
    public TextView toPayeeName;
    public TextView payeeAccountNumber;
    public TextView dateValue;
    public TextView dateInformation;

    public MoneyControl amountEntry;

    public EditText memoEntry;
    public View memoRow;

    public View toRow;
    public View fromRow;
    public View dateRow;
    public View amountRow;
    public List<FundingAccount> fundingAccounts;
    public List<Payee> payeeList;

    public ImageView payeeIcon;

    /**
     * Display wrappers that setPayee and prepareConfirmation rebuild; submitPayment reads all
     * three for the request.
     */
    public PayeeItem payeeItem;
    public FundingAccountItem fundingItem;
    public BusinessDateItem dateItem;
    public View.OnClickListener toRowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            bottomSheetType = PAYEE_PICKER_ID;
            showPickerDialog(createPickerView(PAYEE_PICKER_ID));
        }
    };
    public View.OnClickListener fromRowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            bottomSheetType = PAYEE_PICKER_ID + 1;
            showPickerDialog(createPickerView(PAYEE_PICKER_ID + 1));
        }
    };
    public View.OnClickListener amountRowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // eBill payments pick an amount from the bill's options instead of typing, so the
            // keyboard is hidden before the sheet opens.
            if (isEBillPayment) {
                // Show EBill specific picker
                Utils.hideSoftKeyboard(amountEntry.getWindowToken());
                showPickerDialog(createPickerView(DIALOG_INVALID_AMOUNT));
            } else {
                // The first tap reveals the field, seeds it with "0.00" and counts the amount as
                // entered; later taps only focus it and show the keyboard.
                if (amountEntry.getVisibility() != View.VISIBLE) {
                    amountEntry.setVisibility(View.VISIBLE);
                    amountEntered = true;
                    amountEntry.setAmount("0.00");
                }
                amountEntry.requestFocus();
                Utils.showSoftKeyboard(amountEntry);
            }
        }
    };
    /**
     * One bottom-sheet dialog, created lazily and reused for every picker by swapping its content
     * view.
     */
    public ExpandedBottomSheetDialog pickerDialog;
    /**
     * Memo input filter, created once by updateMemoVisibility and attached only while the selected
     * payee allows a memo.
     */
    private TextWatcher memoWatcher;

    /**
     * Checks the form in the order payee, funding account, amount entered, minimum amount, date,
     * and stops at the first failure by clicking that row so its picker or entry opens. For
     * example, a configured minimum of "1.00" and an entry of "0.50" parse to 1.0 and 0.5, so the
     * invalid-amount dialog is shown and false returned.
     */
    public boolean validatePayment() {
        if (null == payee) {
            toRow.performClick();
            return false;
        }

        if (null == fundingAccount) {
            fromRow.performClick();
            return false;
        }

        if (!amountEntered) {
            amountRow.performClick();
            return false;
        }

        float min = Utils.parseAmount(getMinimumAmount());
        float value = Utils.parseAmount(amountEntry.getText().toString());
        if (value < min) {
            showDialog(DIALOG_INVALID_AMOUNT);
            return false;
        }

        if (!isDateSelected()) {
            dateRow.performClick();
            return false;
        }

        return true;
    }

    /**
     * When date selection is turned off in the data container settings, any form counts as dated;
     * otherwise the date text must be non-empty.
     */
    public final boolean isDateSelected() {
        boolean allowsDate = DataContainerManager.isDateSelectionEnabled();

        return (!allowsDate) || (!TextUtils.isEmpty(dateValue.getText()));
    }

    /**
     * Builds the schedule-payment request with the date formatted by DateTimeUtils.formatIsoDate,
     * passing null instead of an empty memo or bill id, and sends it through sendRequestWithDelay.
     */
    public void schedulePayment(String fundingAcct, String payee, String amount, Date date, String memo,
            String billId) {

        String isoDate = DateTimeUtils.formatIsoDate(date);

        SchedulePaymentInfoObj request = new SchedulePaymentInfoObj(fundingAcct, payee, amount, isoDate,
                TextUtils.isEmpty(memo) ? null : memo, TextUtils.isEmpty(billId) ? null : billId);

        sendRequestWithDelay(request);
    }

    /**
     * Relies on fundingItem, payeeItem and dateItem that prepareConfirmation built while creating
     * the confirmation dialog; the bill id is sent only for an eBill payment that has an eBill
     * loaded.
     */
    public void submitPayment() {
        String amount = amountEntry.getText().toString();
        String billId = "";
        if (isEBillPayment && null != eBill) {
            billId = eBill.getBillId();
        }
        schedulePayment(fundingItem.getFundingAccountId(), payeeItem.getPayeeId(), amount, dateItem.getDate(),
                memoEntry.getText().toString(), billId);
    }

    /**
     * An empty or null amount leaves the form untouched, so amountEntered stays as it was.
     */
    public void setInitialAmount(String amount) {
        if (!TextUtils.isEmpty(amount)) {
            if (amountEntry.getVisibility() != View.VISIBLE) {
                amountEntry.setVisibility(View.VISIBLE);
            }
            amountEntered = true;
            amountEntry.setAmount(amount);
        }

    }

    /**
     * Clears both date fields first so a date without information text never shows the previous
     * date's information; the information line becomes visible only when the item supplies
     * non-empty text.
     */
    public void setPaymentDate(BusinessDate businessDate) {
        clearDateFields();

        dateSelected = true;

        BusinessDateItem item = new BusinessDateItem(businessDate);
        dateValue.setText(item.getDisplayDate());
        dateInformation.setVisibility(View.GONE);
        String info = item.getInformation();
        if (!TextUtils.isEmpty(info)) {
            dateInformation.setText(info);
            dateInformation.setVisibility(View.VISIBLE);
        }

    }

    /**
     * A null account is ignored, leaving the current selection in place. Announces the choice for
     * accessibility after the row text is updated.
     */
    public void setFundingAccount(FundingAccount funding) {
        if (null != funding) {
            this.fundingAccount = funding;
            FundingAccountItem item = new FundingAccountItem(funding);

            fromAccountName.setText(item.getName());
            fromAccountNumber.setText(item.getNumber());

            // with at most one account to choose from, disable the from row and dim its texts
            if (1 >= fundingAccounts.size()) {
                fromRow.setEnabled(false);
                dimTextView(fromAccountName);
                dimTextView(fromAccountNumber);

                TextView fromLabel = (TextView) findViewInRoot(R.id.bill_pay_from_label);
                fromLabel.setText(Utils.getStringResource(R.string.bill_pay_from));
                dimTextView(fromLabel);

            }
            String announcement = Utils.getStringResource(R.string.bill_pay_from) + item.getName();
            announce(fromAccountName, announcement);

        }
    }

    /**
     * A null payee is ignored. Shows the eBill icon only for payees with an eBill, and calls
     * updateMemoVisibility, which clears any typed memo on every payee change.
     */
    public void setPayee(Payee payee) {
        if (null != payee) {
            this.payee = payee;
            payeeItem = new PayeeItem(payee);

            toPayeeName.setText(payeeItem.getName());
            payeeAccountNumber.setText(payeeItem.getNumber());
            if (payeeItem.hasEBill()) {
                setImageIcon(payeeIcon, R.drawable.ebill,
                        Utils.getStringResource(R.string.bill_pay_payee_options_e_bill));
            } else {
                payeeIcon.setVisibility(View.GONE);
            }

            // show the date row once a payee is chosen
            dateRow.setVisibility(View.VISIBLE);
            updateMemoVisibility();

            String announcement = Utils.getStringResource(R.string.bill_pay_to) + payeeItem.getName();
            // The announcement is made through the fromAccountName view, though it names the
            // payee.
            announce(fromAccountName, announcement);
        }
    }

    /**
     * Passing null to findFundingAccount selects the default account; when none qualifies,
     * setFundingAccount receives null and keeps the current account.
     */
    public void loadDefaultFundingAccount() {
        setFundingAccount(findFundingAccount(null));
    }

    public void clearDateFields() {
        dateValue.setText("");
        dateInformation.setText("");
        dateInformation.setVisibility(View.GONE);

    }

    /**
     * Returns the form to its starting state: payee cleared, default funding account reapplied,
     * amount hidden and not entered, date and memo rows hidden and emptied, and the eBill flag
     * turned off.
     */
    public void resetForm() {
        payee = null;

        loadDefaultFundingAccount();

        toPayeeName.setText("");
        payeeAccountNumber.setText("");
        payeeIcon.setVisibility(View.GONE);

        amountEntry.setVisibility(View.GONE);
        amountEntered = false;

        dateRow.setVisibility(View.GONE);
        dateValue.setText("");

        memoRow.setVisibility(View.GONE);
        memoEntry.setText("");

        isEBillPayment = false;
    }

    public void refreshDate() {
        if (dateSelected) {
            BusinessDate businessDate = BusinessDateHelper.getBusinessDate(businessDateMillis);
            setPaymentDate(businessDate);
        }
    }

    /**
     * Falls back to Float.toString(1.0E8f), which yields the string "1.0E8", when no payment rules
     * are configured.
     */
    public String getMaximumAmount() {
        BillPayConfiguration.BillPaymentRulesConfig cfg = ConfigurationRegistry.get(BillPayConfiguration.class)
                .getRules();
        String rlt = cfg != null ? cfg.getMaximum() : Float.toString(1.0E8f);

        return rlt;
    }

    /**
     * Falls back to "0" without configured rules, so any entered amount passes the minimum check
     * in validatePayment.
     */
    public String getMinimumAmount() {
        BillPayConfiguration.BillPaymentRulesConfig cfg = ConfigurationRegistry.get(BillPayConfiguration.class)
                .getRules();

        String rlt = cfg != null ? cfg.getMinimum() : "0";

        return rlt;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The picker state is reset here; only restoreState2 sets bottomSheetType to a saved
        // picker id.
        setDisplayMode(0);
        bottomSheetType = 0;

        // Funding accounts are requested from the network only when the session container is
        // missing or empty; otherwise they are copied from the session.
        loadFundingAccountsIfNeeded();

        loadPayees();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflater = inflaterWithFactory(inflater);

        rootView = inflater.inflate(R.layout.bill_pay_layout, container, false);

        return rootView;
    }

    /**
     * Reads the keys written by onSaveInstanceState. The payee is set before the funding account
     * and the amount, and the amount is restored only when it had been marked entered. Any picker
     * that was open is reopened. A date picker still registered under its class-name tag is given
     * a new listener, so later date changes reach this instance.
     */
    public void restoreState2(Bundle savedInstanceState) {
        // restores the form from a saved state
        String amount = savedInstanceState.getString("bill_pay_amount", "");
        String to = savedInstanceState.getString("bill_pay_to_id", "");
        String from = savedInstanceState.getString("bill_pay_from_id", "");
        dateSelected = savedInstanceState.getBoolean("bill_pay_date_selected", false);
        boolean amountDone = savedInstanceState.getBoolean("bill_pay_amount_entered", false);
        isEBillPayment = savedInstanceState.getBoolean("is_eBill_payment", false);
        businessDateMillis = savedInstanceState.getLong("bill_pay_business_date", 0L);
        bottomSheetType = savedInstanceState.getInt("bottom_sheet_type");

        setPayee(findPayee(to));
        setFundingAccount(findFundingAccount(from));
        if (amountDone) {
            setInitialAmount(amount);
        }
        showPendingPicker();
        DatePickerDialog2 datePickerDialog = (DatePickerDialog2) getFragmentManager()
                .findFragmentByTag(DatePickerDialog2.class.getSimpleName());
        if (null != datePickerDialog) {
            datePickerDialog.setOnDateChangedListener(createDateChangedListener());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("bill_pay_date_selected", dateSelected);
        outState.putBoolean("bill_pay_amount_entered", amountEntered);
        outState.putString("bill_pay_amount", amountEntry.getText().toString());
        outState.putLong("bill_pay_business_date", businessDateMillis);
        outState.putBoolean("is_eBill_payment", isEBillPayment);
        if (null != payee) {
            outState.putString("bill_pay_to_id", payee.getPayeeId());
        }
        if (null != fundingAccount) {
            outState.putString("bill_pay_from_id", fundingAccount.getFundingAccId());
        }
        // The bottom-sheet type is saved only while the sheet is showing, so a closed picker
        // restores as 0 and showPendingPicker does nothing.
        if (null != pickerDialog && pickerDialog.isShowing()) {
            outState.putInt("bottom_sheet_type", bottomSheetType);
        }
    }

    /**
     * Looks up the form views under container and wires the row listeners. The amount filter runs
     * from "0" up to getMaximumAmount, and the date label follows the configured payment model.
     */
    public void bindViews(View container) {
        memoRow = container.findViewById(R.id.bill_pay_memo_row);
        memoEntry = container.findViewById(R.id.bill_pay_memo_entry);
        toPayeeName = container.findViewById(R.id.bill_pay_to_payee_name);
        amountEntry = container.findViewById(R.id.bill_pay_amount_entry);
        fromAccountName = container.findViewById(R.id.bill_pay_from_account_name);
        payeeAccountNumber = container.findViewById(R.id.bill_pay_payee_to_account_number);
        fromAccountNumber = container.findViewById(R.id.bill_pay_from_account_number);
        TextView dateLabel = container.findViewById(R.id.bill_pay_date_label);
        dateValue = container.findViewById(R.id.bill_pay_date_value);
        dateInformation = container.findViewById(R.id.bill_pay_date_information);
        payeeIcon = container.findViewById(R.id.image_icon);
        amountEntry.setMinMaxFilter("0", getMaximumAmount());
        dateLabel.setText(getDateLabel());
        toRow = container.findViewById(R.id.bill_pay_to_row);
        amountRow = container.findViewById(R.id.bill_pay_amount_row);
        fromRow = container.findViewById(R.id.bill_pay_from_row);
        dateRow = container.findViewById(R.id.bill_pay_date_row);
        banner = container.findViewById(R.id.banner);
        banner.setBannerActionLabel(Utils.getStringResource(R.string.bill_pay_unpaid_bills_action));

        amountRow.setOnClickListener(amountRowClickListener);

        toRow.setOnClickListener(toRowClickListener);

        fromRow.setOnClickListener(fromRowClickListener);

        dateRow.setOnClickListener(createDateClickListener());

    }

    /**
     * Leaves fundingAccounts unchanged when the session has no funding-account container.
     */
    public void loadFundingAccounts() {
        FundingAccountDataContainer container = (FundingAccountDataContainer) AppSession.getInstance()
                .getDataContainer(FundingAccountDataContainer.class.getName());
        if (container != null) {
            fundingAccounts = container.getList();
        }
    }

    public void loadFundingAccountsIfNeeded() {
        boolean needFetch = !hasFundingAccounts();
        if (needFetch) {
            sendRequestWithDelay(new FundingAccountsInfoObj());
        } else {
            loadFundingAccounts();
        }
    }

    public void loadPayees() {
        PayeeDataContainer payeeContainer = (PayeeDataContainer) AppSession.getInstance()
                .getDataContainer(PayeeDataContainer.class.getName());
        if (payeeContainer != null) {
            payeeList = payeeContainer.getPayeeList();
        }
    }

    /**
     * An empty or null payee id sends no request.
     */
    public void requestPayeeInfo(String payee) {
        if (!TextUtils.isEmpty(payee)) {
            sendRequestWithDelay(new BillPayPayeeInfoObj(1083, 2, payee));
        }
    }

    /**
     * Keeps the red, green and blue parts of the current color and sets alpha to 128 (about half
     * opacity); for example 0xFF336699 becomes 0x80336699.
     */
    public void dimTextView(TextView v) {
        int c = v.getCurrentTextColor();
        v.setTextColor(Color.argb(128, Color.red(c), Color.green(c), Color.blue(c)));
    }

    /**
     * A null view, which createPickerView returns for an unknown picker id, shows nothing.
     */
    public void showPickerDialog(View pickerContent) {
        if (pickerContent != null) {
            if (null == pickerDialog) {
                pickerDialog = new ExpandedBottomSheetDialog(getActivity());
            }
            pickerDialog.setContentView(pickerContent);
            pickerDialog.show();
        }
    }

    public void dismissPicker() {
        if (null != pickerDialog) {
            pickerDialog.dismiss();
        }
    }

    /**
     * Preselects the day stored in businessDateMillis. The lower and upper limits are the dates of
     * the BusinessDateItems for the two BusinessDateHelper lookups, converted to milliseconds.
     */
    public void showDatePicker() {
        BusinessDate businessDate = BusinessDateHelper.getBusinessDate(businessDateMillis);
        Date selectedDate = new BusinessDateItem(businessDate).getDate();
        // lower and upper bounds of the date picker
        BusinessDate firstDate = BusinessDateHelper.getBusinessDate(-2L);
        long minDate = new BusinessDateItem(firstDate).getDate().getTime();
        BusinessDate lastDate = BusinessDateHelper.getBusinessDate(-1L);
        DatePickerDialog2 datePickerDialog = DatePickerDialog2.newInstance(
                minDate,
                new BusinessDateItem(lastDate).getDate().getTime(),
                selectedDate,
                createDateChangedListener()
        );
        datePickerDialog.show(getActivity().getSupportFragmentManager(), DatePickerDialog2.class.getSimpleName());
    }

    public void setImageIcon(ImageView v, int drawableRid, String contentDescription) {
        v.setVisibility(View.VISIBLE);
        v.setImageResource(drawableRid);
        v.setColorFilter(ThemeColors.getIconColor());
        v.setContentDescription(contentDescription);
    }

    /**
     * Speaks only when accessibility is enabled and the text is non-empty.
     */
    public void announce(View view, CharSequence text) {
        if (AccessibilityUtils.isAccessibilityEnabled(context)) {
            if (!TextUtils.isEmpty(text)) {
                view.announceForAccessibility(text);
            }
        }
    }

    /**
     * True only when the session holds a funding-account container whose list is non-empty;
     * loadFundingAccountsIfNeeded uses this to choose between a network request and the cached
     * list.
     */
    public boolean hasFundingAccounts() {
        boolean rtn;

        FundingAccountDataContainer container = (FundingAccountDataContainer) AppSession.getInstance()
                .getDataContainer(FundingAccountDataContainer.class.getName());

        rtn = (container != null && !container.getList().isEmpty());

        return rtn;
    }

    @Override
    public Dialog createDialogById(int id) {
        setPendingDialogId(id);
        switch (id) {
        case DIALOG_CONFIRM:
            return createConfirmationDialog();
        case DIALOG_INVALID_AMOUNT:
            return createAmountInvalidDialog();
        default:
        }
        return super.createDialogById(id);
    }

    /**
     * Calls prepareConfirmation first so the dialog and the later submitPayment use items rebuilt
     * from the current payee, account and businessDateMillis. The dialog cannot be cancelled, so
     * it closes only through Yes, which submits, or No; both clear the pending state.
     */
    public Dialog createConfirmationDialog() {
        Context dialogContext = PlatformUtils.identityContext(getActivity());
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(dialogContext);
        LayoutInflater inflater = LayoutInflater.from(dialogContext);
        View messageView = inflater.inflate(R.layout.bill_pay_make_payment_confirmation_dialog, null);

        prepareConfirmation();

        setDialogText(messageView, R.id.bill_pay_dialog_to_payee_name, payeeItem.getName());
        setDialogText(messageView, R.id.bill_pay_dialog_payee_to_account_number,
                payeeItem.getNumber());
        setDialogText(messageView, R.id.bill_pay_dialog_from_account_name, fundingItem.getName());
        setDialogText(messageView, R.id.bill_pay_dialog_from_account_number, fundingItem.getNumber());
        setDialogText(messageView, R.id.bill_pay_dialog_date_value, dateItem.getDisplayDate());
        setDialogText(messageView, R.id.bill_pay_dialog_date_label, getDateLabel());
        String amount = amountEntry.getText().toString();
        setDialogText(messageView, R.id.bill_pay_dialog_amount_value, amount);
        showDeliverByDate(messageView, dateItem.getDeliverByDate());
        showMemo(messageView);
        dialogBuilder.setView(messageView);
        dialogBuilder.setTitle(Utils.getStringResource(R.string.bill_pay_confirmation_title));
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton(Utils.getStringResource(R.string.AlertButton_Yes), createYesListener());
        dialogBuilder.setNegativeButton(Utils.getStringResource(R.string.AlertButton_No), createNoListener());

        return dialogBuilder.create();
    }

    /**
     * The deliver-by row stays hidden unless the date item supplies a non-empty deliver-by date.
     */
    public void showDeliverByDate(View dialogContentView, String date) {
        if (!TextUtils.isEmpty(date)) {
            LinearLayout row = (LinearLayout) dialogContentView
                    .findViewById(R.id.bill_pay_dialog_deliver_by_date_row);
            row.setVisibility(View.VISIBLE);
            setDialogText(dialogContentView, R.id.bill_pay_dialog_deliver_by_date_value, date);
        }
    }

    /**
     * Hides the memo row first, then shows it only when a payee item exists, that payee allows
     * memos, and the memo text is non-empty.
     */
    public void showMemo(View contentView) {
        LinearLayout memoContainer = contentView.findViewById(R.id.bill_pay_dialog_memo_row);
        memoContainer.setVisibility(View.GONE);

        // check if we should show memo
        String memo = memoEntry.getText().toString();
        if (null != payeeItem && payeeItem.isMemoAllowed() && !TextUtils.isEmpty(memo)) {
            memoContainer.setVisibility(View.VISIBLE);
            setDialogText(contentView, R.id.bill_pay_dialog_memo_text, memo);
        }

    }

    /**
     * Rebuilds all three display items from the current selection; it reads payee and
     * fundingAccount as they are, so validatePayment must have passed before the confirmation
     * dialog is created.
     */
    public final void prepareConfirmation() {
        payeeItem = new PayeeItem(payee);
        fundingItem = new FundingAccountItem(fundingAccount);
        BusinessDate bd = BusinessDateHelper.getBusinessDate(businessDateMillis);
        dateItem = new BusinessDateItem(bd);
    }

    public void setDialogText(View dialogRoot, int rid, String text) {
        TextView field = dialogRoot.findViewById(rid);
        field.setText(text);
    }

    /**
     * Returns the deliver-by label only for the DELIVER_BY payment model; any other model,
     * including null, gets the send-on label.
     */
    public String getDateLabel() {
        String sendOn = Utils.getStringResource(R.string.billpay_sendon);
        BillPayConfiguration.BillPayPaymentModel mode = BusinessDateHelper.getPaymentModel();

        String rtn = sendOn;
        if (BillPayConfiguration.BillPayPaymentModel.DELIVER_BY == mode) {
            rtn = Utils.getStringResource(R.string.billpay_deliverby);
        }

        return rtn;
    }

    public Dialog createAmountInvalidDialog() {
        Context dialogContext = PlatformUtils.identityContext(getActivity());
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(dialogContext);

        dialogBuilder.setTitle(Utils.getStringResource(R.string.Dialog_Information_Title));

        // Formatted String (R.string.Invalid_ammount_filled, minimum)
        float min = Utils.parseAmount(getMinimumAmount());

        dialogBuilder.setMessage(Utils.getFormattedString(R.string.Invalid_ammount_filled,
                Utils.formatCurrency(Float.toString(min))));
        dialogBuilder.setPositiveButton(Utils.getStringResource(R.string.AlertButton_OK),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearPendingState();

                        // After OK, the amount row is clicked again so the user can correct the
                        // value right away.
                        amountRow.performClick();

                    }
                });

        return dialogBuilder.create();
    }

    @Override
    public void handleErrorMessage(Message msg) {
        ErrorDataContainer container = AppSession.getInstance().getErrorContainer(msg.arg2);
        NetworkEventListener.Status status = NetworkEventListener.Status.fromCode(msg.arg1);

        String alertMessage = null;
        ErrorStatus error = ErrorHandlerFactory.getInstance(ErrorHandler.class)
                .handle(status, container);
        ErrorStatus.Action action = error.getAction();
        if (ErrorStatus.Action.SESSION_TIMEOUT == action) {
            handleSessionTimeout(2);
        } else {
            // No listener: closing the dialog does nothing more.
            ErrorDialogFragment dialog = ErrorDialogFragment.newInstance(error, null);
            dialog.show(getActivity().getSupportFragmentManager(),
                    ErrorDialogFragment.class.getSimpleName());
        }

    }

    public View.OnClickListener createDateClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        };
    }

    public DatePicker.OnDateChangedListener createDateChangedListener() {
        return new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
                GregorianCalendar calendar = new GregorianCalendar(year, month, dayOfMonth);
                Date date = calendar.getTime();

                businessDateMillis = date.getTime();
                setPaymentDate(BusinessDateHelper.getBusinessDate(businessDateMillis));
            }
        };
    }

    public DialogInterface.OnClickListener createNoListener() {
        return new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearPendingState();

            }
        };
    }

    /**
     * Clears the pending dialog state before submitting, so a request error during submission
     * starts with no confirmation pending.
     */
    public DialogInterface.OnClickListener createYesListener() {
        return new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearPendingState();
                submitPayment();
            }
        };
    }

    /**
     * Returns an empty list when there is no eBill, so the amount picker and getAmountOptionAt can
     * run without null checks.
     */
    public ArrayList<EBillOptions.AmountOption> getAmountOptions() {
        ArrayList<EBillOptions.AmountOption> options = new ArrayList<EBillOptions.AmountOption>();

        if (null != eBill) {
            options = new EBillOptions(eBill).getAmountOptions();
        }

        return options;
    }

    /**
     * Guards the memo field: beforeTextChanged saves the old text, and afterTextChanged restores
     * it when the new non-empty text fails DataContainerManager.isValidMemoText. An empty memo is
     * always accepted.
     */
    public TextWatcher createAmountWatcher() {
        return new TextWatcher() {

            CharSequence previousText;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                String newtext = s.toString();
                if (!TextUtils.isEmpty(newtext)) {
                    // reject the edit and restore the previous memo text
                    if (!DataContainerManager.isValidMemoText(newtext)) {
                        // The watcher detaches itself before restoring, so setText and append do
                        // not re-enter this method; clearing and then appending leaves the cursor
                        // after the restored text.
                        memoEntry.removeTextChangedListener(this);
                        memoEntry.setText("");
                        memoEntry.append(previousText);
                        memoEntry.addTextChangedListener(this);
                    }
                }
            }
        };
    }

    /**
     * Detaches the watcher before clearing the memo, so clearing is not checked as an edit. The
     * row is shown and the watcher reattached only when the current payee item allows a memo.
     */
    public void updateMemoVisibility() {
        if (null == memoWatcher) {
            memoWatcher = createAmountWatcher();
        }
        memoEntry.removeTextChangedListener(memoWatcher);
        memoEntry.setText("");
        memoRow.setVisibility(View.GONE);

        boolean show = payeeItem != null ? payeeItem.isMemoAllowed() : false;

        if (show) {
            memoRow.setVisibility(View.VISIBLE);

            memoEntry.addTextChangedListener(memoWatcher);
        }

    }

    /**
     * Builds the picker contents for an id: 1000 lists payees, 1001 lists funding accounts, and
     * 1002 lists the eBill amount options with no title. Any other id returns null. A null payee
     * or account list gives an empty picker.
     */
    public View createPickerView(int pckType) {
        PickerBuilder pickerBuilder = new PickerBuilder(getActivity());
        pickerBuilder.setOnItemClickListener(createPickerItemClickListener(pckType));
        View view = null;
        switch (pckType) {
        case PAYEE_PICKER_ID: {
            ArrayList<ListItem> items = new ArrayList<ListItem>();
            if (null != payeeList) {
                for (Payee p : payeeList) {
                    items.add(new PayeeItem(p));
                }
            }
            view = pickerBuilder.build(Utils.getStringResource(R.string.bill_pay_to),
                            R.layout.bill_pay_payee_picker_layout, items);
        }
            break;
        case DIALOG_CONFIRM: {
            ArrayList<ListItem> items = new ArrayList<ListItem>();
            if (null != fundingAccounts) {
                for (FundingAccount f : fundingAccounts) {
                    items.add(new FundingAccountItem(f));
                }
            }
            view = pickerBuilder.build(Utils.getStringResource(R.string.bill_pay_from),
                            R.layout.bill_pay_account_picker_layout, items);
        }
            break;
        case DIALOG_INVALID_AMOUNT: {
            ArrayList<EBillOptions.AmountOption> amountOptions = getAmountOptions();
            ArrayList<ListItem> items = new ArrayList<ListItem>();

            for (EBillOptions.AmountOption opt : amountOptions) {
                items.add(opt);
            }
            view = pickerBuilder.build(null,
                            R.layout.bill_pay_amount_picker_layout, items);
        }
            break;
        default:
            break;
        }

        return view;
    }

    /**
     * Closes the sheet before acting on the choice. A payee choice sets the payee and sends a
     * business-date request for that payee's id, and a 1001 choice sets the funding account at
     * that position. Choices from the 1002 amount picker only close the sheet.
     */
    public AdapterView.OnItemClickListener createPickerItemClickListener(final int pickerId) {
        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismissPicker();

                switch (pickerId) {
                case PAYEE_PICKER_ID: {
                    Payee p = getPayeeAt(position);
                    setPayee(p);

                    BillPayBaseInfoObj businessDate = createBusinessDateRequest(p.getPayeeId(),
                            AppSession.getInstance());
                    sendRequestWithDelay(businessDate);
                }
                    break;
                case PAYEE_PICKER_ID + 1:
                    setFundingAccount(getFundingAccountAt(position));
                    break;
                default:
                    break;

                }

            }
        };
    }

    /**
     * Out-of-range positions or a missing list give null, which setFundingAccount ignores.
     */
    public FundingAccount getFundingAccountAt(int position) {
        FundingAccount f = null;
        if (null != fundingAccounts && position >= 0 && position < fundingAccounts.size()) {
            f = fundingAccounts.get(position);
        }
        return f;
    }

    /**
     * A single account is chosen whether or not it is flagged default. Otherwise the first account
     * flagged default wins, and null is returned when none is flagged or the list is missing.
     */
    public FundingAccount getDefaultFundingAccount() {
        FundingAccount defaultFunding = null;
        if (null != fundingAccounts) {
            if (1 == fundingAccounts.size()) {
                defaultFunding = fundingAccounts.get(0);
            } else {
                // get default account
                for (FundingAccount f : fundingAccounts) {
                    if (f.isDefault()) {
                        defaultFunding = f;
                        break;
                    }
                }
            }
        }
        return defaultFunding;
    }

    public Payee getPayeeAt(int position) {
        Payee p = null;
        if (null != payeeList && position >= 0 && position < payeeList.size()) {
            p = payeeList.get(position);
        }

        return p;
    }

    /**
     * Returns the first payee whose id equals payeeId, or null for an empty id, a missing list or
     * no match.
     */
    public Payee findPayee(String payeeId) {
        Payee rtn = null;
        if (null != payeeList && !TextUtils.isEmpty(payeeId)) {
            for (Payee p : payeeList) {
                if (payeeId.equals(p.getPayeeId())) {
                    rtn = p;
                    break;
                }
            }
        }
        return rtn;
    }

    public EBillOptions.AmountOption getAmountOptionAt(int position) {
        EBillOptions.AmountOption p = null;
        ArrayList<EBillOptions.AmountOption> amountOptions = getAmountOptions();
        if (null != amountOptions && position >= 0 && position < amountOptions.size()) {
            p = amountOptions.get(position);
        }

        return p;
    }

    /**
     * An empty or null id falls back to getDefaultFundingAccount; a non-empty id that matches no
     * account returns null instead of the default.
     */
    public FundingAccount findFundingAccount(String fundingId) {
        FundingAccount rtn = null;
        if (null != fundingAccounts) {
            if (!TextUtils.isEmpty(fundingId)) {
                for (FundingAccount f : fundingAccounts) {
                    if (fundingId.equals(f.getFundingAccId())) {
                        rtn = f;
                        break;
                    }
                }
            } else {
                rtn = getDefaultFundingAccount();
            }
        }
        return rtn;
    }

    /**
     * Removes any cached business-date container from the session before building the request. The
     * range runs from today to the same day one year later, both formatted with
     * DateTimeUtils.formatIsoDate.
     */
    public BillPayBaseInfoObj createBusinessDateRequest(String refId, AppSession session) {
        if (null != session.getDataContainer(BusinessDateDataContainer.class.getName())) {
            session.removeDataContainer(BusinessDateDataContainer.class.getName());
        }
        GregorianCalendar calendar = new GregorianCalendar();
        String start = DateTimeUtils.formatIsoDate(calendar.getTime());
        calendar.add(GregorianCalendar.YEAR, 1);
        String endDate = DateTimeUtils.formatIsoDate(calendar.getTime());
        return new BusinessDateInfoObj(refId, start, endDate);
    }

    /**
     * Any positive id is handed to createPickerView, so 1000 reopens the payee sheet and 1001 the
     * funding-account sheet.
     */
    public void showPendingPicker() {
        if (bottomSheetType > 0) {
            showPickerDialog(createPickerView(bottomSheetType));
        }
    }

}
