/*
 * Lets the user change an existing scheduled bill payment by reusing the bill-pay form from
 * BillPayFragment. On a fresh start it takes the Payment from the host intent and requests its
 * current details. The reply, handled in onMessageReceived, fills the form through
 * loadPaymentDetails. On recreation the Payment saved under "edit_bill_payment" is used instead.
 * Every watcher and listener re-runs updateUpdateButton, so the update button is enabled only
 * while hasChanges sees a difference from the loaded payment. An edit reply returns the confirmed
 * payment to the calling activity.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.BillPayPaymentDetailsActivity;
import com.banking.bankinglibrary.analytics.IfsAppEvent;
import com.banking.bankinglibrary.model.datacontainer.SchedulePaymentConfirmationDataContainer;
import com.banking.bankinglibrary.model.datacontainer.fundingaccount.FundingAccount;
import com.banking.bankinglibrary.model.datacontainer.payee.Payee;
import com.banking.bankinglibrary.model.datacontainer.schedulepayment.Payment;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;
import com.banking.bankinglibrary.model.request.beans.GetPaymentInfoObj;
import com.banking.bankinglibrary.model.request.beans.PaymentInfoObj;
import com.banking.bankinglibrary.utils.ColorConfig;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.viewmodel.BillPaymentViewModel;

import analytics.AnalyticsTracker;

import accounts.notifications.DataContainerManager;
import accounts.notifications.DateTimeUtils;

import app.session.AppSession;

import theme.ThemeColors;

import items.FundingAccountItem;
import items.PayeeItem;

import java.util.Date;

public class EditBillPaymentFragment extends BillPayFragment {

    /**
     * Built from the loaded payment and holds the original values that hasChanges compares
     * against, so it must be set before updateUpdateButton runs.
     */
    public BillPaymentViewModel billPaymentViewModel;
    /**
     * The payment being edited: it comes from the intent, a GET_PAYMENT reply or saved state, and
     * schedulePayment changes it in place.
     */
    public Payment payment;

    public View updatePaymentButton;
    public String paymentId;
    /**
     * Set only when the loaded payment has a non-empty bill id; otherwise schedulePayment sends
     * null.
     */
    public String billId;

    public View.OnClickListener updateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The dialog with id 1001 appears only when validatePayment passes; failed validation
            // leaves the screen unchanged.
            if (validatePayment()) {
                showDialogById(1001);
            }
        }
    };

    @Override
    public void schedulePayment(String fundingAccountId, String payeeId, String amount, Date paymentDate, String memo, String transferId) {
        // Writes into the loaded Payment rather than a new one, so its payment id and any fields
        // not set here go out unchanged in the edit request.
        payment.setFundingAccountId(fundingAccountId);
        payment.setPayeeId(payeeId);
        payment.setAmount(amount);
        payment.setPaymentDate(DateTimeUtils.formatIsoDate(paymentDate));
        // A null or empty memo is sent as an empty string, never as null.
        payment.setMemo(TextUtils.isEmpty(memo) ? "" : memo);
        payment.setBillId(!TextUtils.isEmpty(billId) ? billId : null);

        PaymentInfoObj request = new PaymentInfoObj(payment);
        sendRequestWithDelay(request);
    }

    @Override
    public void restoreState2(Bundle savedInstanceState) {
        super.restoreState2(savedInstanceState);

        // The base class state is restored and the date refreshed before the saved payment is read
        // back.
        refreshDate();

        // This key must match the one written in onSaveInstanceState; if nothing was saved,
        // payment stays null and the rest is skipped.
        payment = (Payment) savedInstanceState.getSerializable("edit_bill_payment");

        if (payment != null) {
            paymentId = payment.getPaymentId();
            billPaymentViewModel = new BillPaymentViewModel(payment);
            payee = findPayee(billPaymentViewModel.getPayeeId());

            disableFields();

            updateUpdateButton();

            if (!TextUtils.isEmpty(billPaymentViewModel.getBillId())) {
                billId = billPaymentViewModel.getBillId();
            }
            // A fresh update watcher is attached to the amount field because listeners are not
            // part of the saved instance state.
            amountEntry.addTextChangedListener(createUpdateWatcher());
        }
    }

    public final TextWatcher createUpdateWatcher() {
        return new TextWatcher() {

            public CharSequence previousText;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                previousText = charSequence.toString();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit to the amount re-checks whether the form now differs from the loaded
                // payment.
                updateUpdateButton();
            }
        };
    }

    public final void loadPaymentInfo() {
        sendRequestWithDelay(new GetPaymentInfoObj(payment.getPaymentId()));
    }

    /**
     * Returns true if any one of payee, funding account, date, amount or memo differs from the
     * loaded values. Example: only the memo changes from "rent" to "rent 2", so the memo test
     * fails and the method returns true. The date is compared in milliseconds against
     * businessDateMillis, which loadPaymentDetails sets from the same ISO date, so an untouched
     * date matches.
     */
    public final boolean hasChanges() {
        FundingAccountItem fundingAccountItem = new FundingAccountItem(fundingAccount);
        PayeeItem payeeItem = new PayeeItem(payee);

        // The typed amount goes through Utils.formatCurrency before it is compared with the view
        // model's currency amount.
        String amount = Utils.formatCurrency(amountEntry.getText().toString());
        String memo = memoEntry.getText().toString();
        long date = DateTimeUtils.parseIsoDate(billPaymentViewModel.getPaymentDate()).getTime();

        return !(
                billPaymentViewModel.getPayeeId().equals(payeeItem.getPayeeId())
                        && billPaymentViewModel.getFundingAccountId().equals(fundingAccountItem.getFundingAccountId())
                        && date == businessDateMillis
                        && billPaymentViewModel.getCurrencyAmount().equals(amount)
                        && billPaymentViewModel.getMemoText().equals(memo)
        );
    }

    @Override
    public DatePicker.OnDateChangedListener createDateChangedListener() {
        return new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                // The base listener runs first, so the button check that follows sees the newly
                // picked date.
                EditBillPaymentFragment.super.createDateChangedListener().onDateChanged(datePicker, year, monthOfYear, dayOfMonth);
                updateUpdateButton();
            }
        };
    }

    public final void setMemoText(String memoText) {
        memoEntry.setText(memoText);
        // The memo-validating watcher is attached only after setText, so setting the initial memo
        // does not trigger it.
        memoEntry.addTextChangedListener(createAmountWatcher());
    }

    @Override
    public void onMessageReceived(Message msg) {
        // The pending state is cleared for every message, whether it is handled here or passed to
        // super.
        clearPendingState();
        // Only messages whose arg1 is 2002 are sorted here by request type in arg2; all others go
        // to the base fragment.
        if (msg.arg1 == 2002) {
            switch (msg.arg2) {
                case BaseRequestCreator.REQUEST_FUNDINGACC:

                    if (hasFundingAccounts()) {
                        loadFundingAccounts();
                        loadDefaultFundingAccount();
                    }
                    break;
                case BaseRequestCreator.REQUEST_GET_PAYMENT:
                    // The GET_PAYMENT reply is read from the shared container, and its payment
                    // replaces the one taken from the intent.
                    SchedulePaymentConfirmationDataContainer schedPayConfContainer = DataContainerManager.getSchedulePaymentConfirmation();
                    if (schedPayConfContainer != null && schedPayConfContainer.getPayment() != null) {
                        payment = schedPayConfContainer.getPayment();
                        loadPaymentDetails();
                    }
                    break;
                case BaseRequestCreator.REQUEST_EDIT_BILL_PAYMENT:
                    AnalyticsTracker.trackEvent(IfsAppEvent.EDIT_BILL_PAYMENT);
                    // Cached scheduled payments are invalidated so later screens reload them after
                    // the edit.
                    DataContainerManager.invalidateScheduledPayments();
                    finishWithPayment();
                    break;
            }
        } else {
            super.onMessageReceived(msg);
        }

    }

    /**
     * Fills the form from payment: payee, funding account, amount, date and memo. It ends with a
     * button check, which starts disabled because nothing differs yet.
     */
    public final void loadPaymentDetails() {
        if (payment != null) {

            paymentId = payment.getPaymentId();
            billPaymentViewModel = new BillPaymentViewModel(payment);

            payee = DataContainerManager.findPayeeById(billPaymentViewModel.getPayeeId());

            if (payee != null) {
                setPayee(payee);
                // A known payee triggers a business-date request with needDate set; an unknown
                // payee skips both.
                needDate = true;
                sendRequestWithDelay(createBusinessDateRequest(payee.getPayeeId(), AppSession.getInstance()));
            }

            disableFields();

            TextView textView = (TextView) findView(R.id.bill_pay_to_label);
            textView.setText(Utils.getStringResource(R.string.bill_pay_to));
            dimTextView(textView);


            // If the payment's funding account is not found, the default account is shown instead.
            fundingAccount = findFundingAccount(billPaymentViewModel.getFundingAccountId());
            if (fundingAccount != null) {
                setFundingAccount(fundingAccount);
            } else {
                setFundingAccount(getDefaultFundingAccount());
            }

            setInitialAmount(billPaymentViewModel.getCurrencyAmount());
            amountEntry.addTextChangedListener(createUpdateWatcher());

            dateRow.setVisibility(View.VISIBLE);
            dateInformation.setVisibility(View.GONE);

            String date = billPaymentViewModel.getPaymentDateLabel();
            dateValue.setText(date);

            // Records the payment's own date as the baseline that hasChanges and the date fields
            // compare against.
            businessDateMillis = DateTimeUtils.parseIsoDate(billPaymentViewModel.getPaymentDate()).getTime();

            if (billPaymentViewModel.hasMemo()) {
                setMemoText(billPaymentViewModel.getMemoText());
            }

            if (!TextUtils.isEmpty(billPaymentViewModel.getBillId())) {
                billId = billPaymentViewModel.getBillId();
            }

            updateUpdateButton();

        }
    }

    public final void disableFields() {
        // The payee row is locked so the payee cannot be changed during an edit.
        toRow.setEnabled(false);
        dimTextView(toPayeeName);
        dimTextView(payeeAccountNumber);
    }

    public final void finishWithPayment() {
        SchedulePaymentConfirmationDataContainer schedPayConfContainer = DataContainerManager.getSchedulePaymentConfirmation();
        // If the container has no payment, no result is set and the screen stays open.
        if (schedPayConfContainer != null && schedPayConfContainer.getPayment() != null) {
            Payment confPayment = schedPayConfContainer.getPayment();
            Intent intent = new Intent(getActivity(), BillPayPaymentDetailsActivity.class);
            intent.putExtra("PAYMENT", confPayment);
            // The confirmed payment is returned with EDIT_PAYMENT_RESULT under the "PAYMENT"
            // extra.
            getActivity().setResult(BillPayPaymentDetailsFragment.EDIT_PAYMENT_RESULT, intent);
            finishScreen();
        }
    }

    public final void updateUpdateButton() {
        updatePaymentButton.setEnabled(hasChanges());
    }

    @Override
    public AdapterView.OnItemClickListener createPickerItemClickListener(final int type) {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                EditBillPaymentFragment.super.createPickerItemClickListener(type).onItemClick(adapterView, view, position, id);
                // Only the picker of type 1001 triggers a button check; other pickers use the base
                // behavior alone.
                if (type == 1001) {
                    updateUpdateButton();
                }
            }
        };
    }

    @Override
    public TextWatcher createAmountWatcher() {
        return new TextWatcher() {

            public CharSequence previousText;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                previousText = charSequence.toString();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                // An empty memo is always accepted; a non-empty one must pass
                // DataContainerManager.isValidMemo.
                if (!TextUtils.isEmpty(text) && !DataContainerManager.isValidMemo(text)) {
                    // Reject the edit and restore the previous text
                    memoEntry.removeTextChangedListener(this);
                    memoEntry.setText("");
                    // Clearing and then appending the previous text puts the cursor at the end of
                    // the restored memo.
                    memoEntry.append(previousText);
                    memoEntry.addTextChangedListener(this);
                } else {
                    updateUpdateButton();
                }
            }
        };
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are bound before any restore or load, since both use amountEntry and
        // updatePaymentButton.
        bindViews(rootView);
        if (savedInstanceState != null) {
            restoreState2(savedInstanceState);
        } else {
            final Intent intent = getHostIntent();
            payment = (Payment) intent.getSerializableExtra("PAYMENT");

            // The form is not filled here; it fills when the GET_PAYMENT reply arrives.
            loadPaymentInfo();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (payment != null) {
            outState.putSerializable("edit_bill_payment", payment);
        }
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Back and Home close this screen and return false, so the base key handling is skipped
        // for them.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
            finishScreen();
            return false;
        }
        return super.handleKeyDown(keyCode, event);
    }

    @Override
    public void bindViews(View bodyView) {
        super.bindViews(bodyView);
        updatePaymentButton = (View) bodyView.findViewById(R.id.update_payment_btn);
        updatePaymentButton.setBackgroundTintList(ColorConfig.createButtonTextColors(ThemeColors.getPrimaryColor()));
        // The button starts disabled and is enabled only after a change is detected.
        updatePaymentButton.setEnabled(false);
        updatePaymentButton.setVisibility(View.VISIBLE);
        updatePaymentButton.setOnClickListener(updateClickListener);
    }

}
