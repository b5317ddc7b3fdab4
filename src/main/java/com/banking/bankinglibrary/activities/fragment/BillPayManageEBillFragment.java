/*
 * Shows and acts on one unpaid eBill. onCreateView takes the payee id and the bill from the
 * intent, shows the bill's amount and due date at once, wires the buttons and then asks the bank
 * for the bill's current state. The intent's copy is therefore shown only until that answer
 * arrives. Each action sends a request, and its answer comes back through onMessageReceived,
 * dispatched on the request code in arg2. The get answer replaces bill and redraws it, the view
 * answer shows the document, and the stop and file answers drop the session's eBills and close.
 * The bill field is read by every one of these.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.components.errorhandler.ErrorDialogFragment;
import com.banking.bankinglibrary.components.errorhandler.ErrorHandler;
import com.banking.bankinglibrary.components.errorhandler.ErrorStatus;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.interfaces.NetworkEventListener;
import com.banking.bankinglibrary.model.datacontainer.BillPayEBillDataContainer;
import com.banking.bankinglibrary.model.datacontainer.EBillsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.ViewEBillDataContainer;
import com.banking.bankinglibrary.model.datacontainer.eBill.EBill;
import com.banking.bankinglibrary.model.datacontainer.payee.Payee;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;
import com.banking.bankinglibrary.model.request.beans.BillPayFileEBillInfoObj;
import com.banking.bankinglibrary.model.request.beans.BillPayGetEBillInfoObj;
import com.banking.bankinglibrary.model.request.beans.BillPayStopEBillInfoObj;
import com.banking.bankinglibrary.model.request.beans.BillPayViewEBillInfoObj;
import com.banking.bankinglibrary.viewmodel.BillPayEBillViewModel;

import accounts.notifications.DataContainerManager;
import app.session.AppSession;
import errors.ErrorHandlerFactory;

/**
 * One unpaid eBill (BillPayManageEBillActivity, started from the Pay tab's unpaid eBills with
 * "PAYEE_ID", "PAYEE_DISPLAY_NAME" and "UNPAID_BILL"): read again from the bank (1076), its amount
 * and due date, with Pay (result 112 to Bill Pay), View Bill (1080, the bill's document), Mark as
 * Paid or File Bill (1089) and Stop eBills (1081, the payee sends no more eBills). A changed bill
 * leaves the session's eBills, which the Pay tab then reads again. A refusal shows in a dialog.
 */
public class BillPayManageEBillFragment extends BankingBaseFragment {
    /**
     * Starts as the intent's copy and is replaced by the get answer; each button reads the bill id
     * from here at the moment it is clicked.
     */
    public EBill bill;
    /**
     * The payee of this bill, taken from the intent; it is sent with Pay's result, with a filed
     * bill and with a stop request.
     */
    public String payeeId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflaterWithFactory(inflater).inflate(R.layout.bill_pay_manage_ebill_details, container, false);
        payeeId = getHostIntent().getStringExtra("PAYEE_ID");
        bill = (EBill) getHostIntent().getSerializableExtra("UNPAID_BILL");
        ((TextView) rootView.findViewById(R.id.bill_pay_manage_ebill_payee)).setText(getHostIntent().getStringExtra("PAYEE_DISPLAY_NAME"));
        // Shows the intent's copy right away; showBill runs again when the fresh bill arrives.
        showBill();
        rootView.findViewById(R.id.bill_pay_manage_ebill_pay).setOnClickListener(v -> {
            // Returns both ids with result 112 and closes; no request is sent from this screen for
            // Pay.
            getActivity().setResult(112, new Intent().putExtra("payeeId", payeeId).putExtra("KEY_EBILL_ID", bill.getBillId()));
            finishScreen();
        });
        rootView.findViewById(R.id.bill_pay_manage_ebill_view).setOnClickListener(v -> {
            BillPayViewEBillInfoObj view = new BillPayViewEBillInfoObj();
            view.setBillId(bill.getBillId());
            sendRequest(view);
        });
        // Paid sends the view model's PAID status name and File sends the literal "FILED"; both go
        // through file.
        rootView.findViewById(R.id.bill_pay_manage_ebill_paid).setOnClickListener(v -> file(BillPayEBillViewModel.EBillStatus.PAID.name()));
        rootView.findViewById(R.id.bill_pay_manage_ebill_file).setOnClickListener(v -> file("FILED"));
        // Stop asks first and names the payee from the intent; only the positive button sends the
        // stop request, and Cancel does nothing.
        rootView.findViewById(R.id.bill_pay_manage_ebill_stop).setOnClickListener(v -> new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.bill_pay_manage_ebill_stop_message, getHostIntent().getStringExtra("PAYEE_DISPLAY_NAME")))
                .setPositiveButton(R.string.bill_pay_manage_ebill_stop_label, (dialog, which) -> {
                    BillPayStopEBillInfoObj stop = new BillPayStopEBillInfoObj();
                    stop.setPayeeId(payeeId);
                    sendRequest(stop);
                })
                .setNegativeButton(R.string.cancel, null)
                .show());
        // Sent after the layout and listeners are set up, so when the answer calls showBill, its
        // views already exist.
        BillPayGetEBillInfoObj get = new BillPayGetEBillInfoObj();
        get.setBillId(bill.getBillId());
        sendRequest(get);
        return rootView;
    }

    /**
     * Formats the current bill through BillPayEBillViewModel into the amount and due-date lines.
     * It reads bill anew on each call, so calling it after bill changes shows the new values.
     */
    public final void showBill() {
        BillPayEBillViewModel model = new BillPayEBillViewModel(bill);
        ((TextView) rootView.findViewById(R.id.bill_pay_manage_ebill_amount))
                .setText(getString(R.string.bill_pay_manage_ebill_amount, model.getDueAmount()));
        ((TextView) rootView.findViewById(R.id.bill_pay_manage_ebill_due_date))
                .setText(getString(R.string.bill_pay_manage_ebill_due_date, model.getDueDate()));
    }

    /** Sends the bill with its new status (paid or filed). */
    public final void file(String status) {
        BillPayFileEBillInfoObj file = new BillPayFileEBillInfoObj();
        // A new EBill carrying only the id, payee and status is sent, not the full bill read from
        // the bank.
        EBill changed = new EBill();
        changed.setBillId(bill.getBillId());
        changed.setPayeeId(payeeId);
        changed.setPaymentStatus(status);
        file.setEBill(changed);
        sendRequest(file);
    }

    @Override
    public void onMessageReceived(Message msg) {
        // Any arg1 other than 2002 goes to the base class. With 2002, the pending state is cleared
        // before arg2 is examined, even for codes this screen then passes on.
        if (msg.arg1 != 2002) {
            super.onMessageReceived(msg);
            return;
        }
        clearPendingState();
        AppSession session = AppSession.getInstance();
        switch (msg.arg2) {
            case BaseRequestCreator.REQUEST_BILL_PAY_GET_EBILL:
                BillPayEBillDataContainer current = session.getDataContainer(BillPayEBillDataContainer.class.getName());
                // An answer without a bill keeps the bill already shown.
                if (current != null && current.getEBill() != null) {
                    bill = current.getEBill();
                    showBill();
                }
                break;
            case BaseRequestCreator.REQUEST_BILL_PAY_VIEW_EBILL:
                ViewEBillDataContainer document = session.getDataContainer(ViewEBillDataContainer.class.getName());
                TextView documentView = rootView.findViewById(R.id.bill_pay_manage_ebill_document);
                // Content comes before the URL: non-empty text content is shown, otherwise the
                // URL. With no container the view is empty but still becomes visible.
                documentView.setText(document == null ? null : !TextUtils.isEmpty(document.getContent()) ? document.getContent() : document.getUrl());
                documentView.setVisibility(View.VISIBLE);
                break;
            case BaseRequestCreator.REQUEST_BILL_PAY_STOP_EBILL:
                // The session's payee is marked inactive, so the options screen's eBill button
                // reads as set-up and is enabled again when it resumes.
                Payee payee = DataContainerManager.getPayee(payeeId);
                if (payee != null) {
                    payee.setEBillStatus(Payee.EBillStatus.INACTIVE);
                }
                // Removed for both stop and file, so the session holds no stale list that still
                // contains this bill.
                session.removeDataContainer(EBillsDataContainer.class.getName());
                finishScreen();
                break;
            case BaseRequestCreator.REQUEST_BILL_PAY_FILE_EBILL:
                session.removeDataContainer(EBillsDataContainer.class.getName());
                finishScreen();
                break;
            // Other request codes with arg1 2002 still reach the base class, after the pending
            // state was cleared above.
            default:
                super.onMessageReceived(msg);
                break;
        }
    }

    @Override
    public void handleErrorMessage(Message msg) {
        // Handled as on the automatic-payments screen: the status comes from arg1, and the details
        // come from the error container for the request code in arg2.
        ErrorStatus error = ErrorHandlerFactory.getInstance(ErrorHandler.class)
                .handle(NetworkEventListener.Status.fromCode(msg.arg1), AppSession.getInstance().getErrorContainer(msg.arg2));
        // A timeout goes to the base class's timeout handling; any other error is shown in a
        // dialog, and the bill stays as it was shown.
        if (ErrorStatus.Action.SESSION_TIMEOUT == error.getAction()) {
            handleSessionTimeout(2);
        } else {
            ErrorDialogFragment.newInstance(error, null).show(getActivity().getSupportFragmentManager(),
                    ErrorDialogFragment.class.getSimpleName());
        }
    }
}
