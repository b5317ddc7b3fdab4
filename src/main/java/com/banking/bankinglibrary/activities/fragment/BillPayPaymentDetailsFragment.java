/*
 * Shows one bill payment from the host intent's "PAYMENT" extra, wrapped in a
 * BillPaymentViewModel, and lets a still-scheduled payment be edited or cancelled. onCreateView
 * builds the model, wires both buttons and calls bindPayment, which fills each row through show.
 * Editing opens BillPayEditPaymentActivity; an answer with result code 205 and data replaces the
 * model and binds again. Cancelling asks for confirmation and sends a CancelPaymentInfoObj. A
 * success message (arg1 2002) for the cancel request drops the cached scheduled payments and
 * closes the screen. The model field is the state that binding, editing and cancelling share.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.BillPayEditPaymentActivity;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.model.datacontainer.schedulepayment.Payment;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;
import com.banking.bankinglibrary.model.request.beans.CancelPaymentInfoObj;
import com.banking.bankinglibrary.viewmodel.BillPaymentViewModel;

import accounts.notifications.DataContainerManager;

/**
 * One bill payment (BillPayPaymentDetailsActivity), as the scheduled payments list hands it on under
 * "PAYMENT": payee, amount, date, funding account, delivery, memo, status and confirmation number.
 * A scheduled payment can be edited (BillPayEditPaymentActivity answers 205 with the changed
 * payment) or cancelled (request 1011).
 */
public class BillPayPaymentDetailsFragment extends BankingBaseFragment {
    /**
     * Serves both as the request code for the edit screen and as the result code onActivityResult
     * waits for.
     */
    public static final int EDIT_PAYMENT_RESULT = 205;
    /**
     * Replaced on each edit result, so the edit button and cancelPayment always act on the payment
     * that is shown.
     */
    public BillPaymentViewModel model;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflaterWithFactory(inflater).inflate(R.layout.bill_pay_payment_details_fragment, container, false);
        // The payment arrives as a Serializable under "PAYMENT", the same key the edit screen is
        // given and answers with.
        model = new BillPaymentViewModel((Payment) getHostIntent().getSerializableExtra("PAYMENT"));
        rootView.findViewById(R.id.bill_pay_details_edit).setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), BillPayEditPaymentActivity.class);
            intent.putExtra("PAYMENT", model.getPayment());
            startActivityForResult(intent, EDIT_PAYMENT_RESULT);
        });
        // The cancel request goes out only after the positive button is pressed; the negative
        // button just closes the dialog.
        rootView.findViewById(R.id.bill_pay_details_cancel).setOnClickListener(v -> new AlertDialog.Builder(getActivity())
                .setMessage(R.string.bill_pay_cancel_payment_message)
                .setPositiveButton(R.string.bill_pay_cancel_payment_label, (dialog, which) -> cancelPayment())
                .setNegativeButton(R.string.cancel, null)
                .show());
        // Runs last, because bindPayment needs both rootView and model to be set.
        bindPayment();
        return rootView;
    }

    public final void bindPayment() {
        show(R.id.bill_pay_details_payee, model.getPayeeName());
        show(R.id.bill_pay_details_amount, model.getCurrencyAmount());
        show(R.id.bill_pay_details_date, model.getPaymentDateLabel());
        show(R.id.bill_pay_details_account, model.getAccountNickname());
        show(R.id.bill_pay_details_delivery, model.getDeliveryMethodLabel());
        // A payment without a memo passes null, so show hides the memo row instead of leaving old
        // text in it.
        show(R.id.bill_pay_details_memo, model.hasMemo() ? model.getMemoText() : null);
        show(R.id.bill_pay_details_status, model.getStatusLabel());
        show(R.id.bill_pay_details_confirmation, model.getConfirmationNumber());
        // Only a payment still scheduled can be changed or cancelled.
        int actions = model.isScheduled() ? View.VISIBLE : View.GONE;
        rootView.findViewById(R.id.bill_pay_details_edit).setVisibility(actions);
        rootView.findViewById(R.id.bill_pay_details_cancel).setVisibility(actions);
    }

    /** Shows the text in the view, or hides the view when there is none. */
    public final void show(int viewId, String text) {
        TextView view = rootView.findViewById(viewId);
        view.setText(text);
        // Null and "" both hide the row: a memo of "" becomes GONE, while "Rent" becomes VISIBLE.
        view.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public final void cancelPayment() {
        CancelPaymentInfoObj request = new CancelPaymentInfoObj();
        // Only the payment's id is sent; the answer comes back through onMessageReceived.
        request.setPayment(model.getPayment().getPaymentId());
        sendRequest(request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so any other code (for example the user backing out) or
        // null data leaves the shown payment as it is.
        if (resultCode == EDIT_PAYMENT_RESULT && data != null) {
            model = new BillPaymentViewModel((Payment) data.getSerializableExtra("PAYMENT"));
            bindPayment();
        }
    }

    @Override
    public void onMessageReceived(Message msg) {
        // 2002 is the value CheckImageDisplayFragment names RESULT_SUCCESS. Every other message,
        // including failures and other requests' results, goes to the base handling.
        if (msg.arg1 == 2002 && msg.arg2 == BaseRequestCreator.REQUEST_CANCEL_PAYMENT) {
            // The cached scheduled payments still hold the cancelled one.
            DataContainerManager.invalidateScheduledPayments();
            // The cache is dropped before the screen closes.
            finishScreen();
        } else {
            super.onMessageReceived(msg);
        }
    }
}
