package com.banking.bankinglibrary.activities.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.model.beans.ExpeditedCheckPaymentAddress;
import com.banking.bankinglibrary.model.datacontainer.SchedulePaymentConfirmationDataContainer;
import com.banking.bankinglibrary.utils.Utils;
import com.banking.bankinglibrary.viewmodel.BillPaymentViewModel;

import accounts.notifications.DataContainerManager;

/**
 * The scheduled bill payment (BillPayConfirmationActivity): the FI's success message, the amount and fee, the from and to
 * accounts with their numbers as BillPayFragment2 puts them in the intent, the send date and
 * confirmation number of the server's answer (1019), and an overnight check's address. Done goes
 * back to Bill Pay; View Scheduled Payments opens its Scheduled tab (result 103).
 */
public class BillPayConfirmationFragment extends BankingBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflaterWithFactory(inflater).inflate(R.layout.bill_pay_confirmation_details, container, false);
        Intent intent = getHostIntent();
        show(R.id.bill_pay_confirmation_amount, Utils.formatCurrency(intent.getStringExtra("bill amount")));
        String fee = intent.getStringExtra("bill fee amount");
        show(R.id.bill_pay_confirmation_fee, TextUtils.isEmpty(fee) ? null : getString(R.string.bill_pay_confirmation_fee, Utils.formatCurrency(fee)));
        show(R.id.bill_pay_confirmation_from, intent.getStringExtra("from Account"));
        show(R.id.bill_pay_confirmation_from_number, intent.getStringExtra("displayFromAccNumber"));
        show(R.id.bill_pay_confirmation_to, intent.getStringExtra("to Account"));
        show(R.id.bill_pay_confirmation_to_number, intent.getStringExtra("displayToAccNumber"));
        SchedulePaymentConfirmationDataContainer answer = DataContainerManager.getSchedulePaymentConfirmation();
        BillPaymentViewModel payment = answer == null || answer.getPayment() == null ? null : new BillPaymentViewModel(answer.getPayment());
        show(R.id.bill_pay_confirmation_message, payment == null ? null : payment.getSuccessMessage());
        show(R.id.bill_pay_confirmation_date, payment == null ? null : payment.getPaymentDateLabel());
        show(R.id.bill_pay_confirmation_number, payment == null ? null
                : getString(R.string.bill_pay_confirmation_number, payment.getConfirmationNumber()));
        ExpeditedCheckPaymentAddress address = intent.getParcelableExtra("KEY_EXPEDITED_CHECK_PAYMENT_ADDRESS");
        show(R.id.bill_pay_confirmation_address, address == null ? null : address.getFormattedAddress());
        rootView.findViewById(R.id.bill_pay_confirmation_done).setOnClickListener(v -> finishScreen());
        rootView.findViewById(R.id.bill_pay_confirmation_view_scheduled).setOnClickListener(v -> {
            getActivity().setResult(103);
            finishScreen();
        });
        return rootView;
    }

    /** Shows the text in the view, or hides the view when there is none. */
    public final void show(int viewId, String text) {
        TextView view = rootView.findViewById(viewId);
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
