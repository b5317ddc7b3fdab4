/*
 * Shows one payee and links to the screens that act on it. The payee field is loaded from the
 * session in onCreateView and looked up again by id in onResume, which also redraws every detail
 * and the eBill button. The enrollment screen reports back through onActivityResult, which marks
 * the payee active and drops the session's eBills. The delete answer arrives in onMessageReceived,
 * which removes the payee from the session's list and closes the screen. Pay only returns result
 * 112 with the payee id and closes.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.Activity;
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
import com.banking.bankinglibrary.activities.BillPayAutomaticPaymentActivity;
import com.banking.bankinglibrary.activities.BillPayEBillEnrollmentActivity;
import com.banking.bankinglibrary.activities.BillPayEditPayeeDetailsActivity;
import com.banking.bankinglibrary.activities.BillPayPayeeHistoryActivity;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.model.datacontainer.EBillsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.PayeeDataContainer;
import com.banking.bankinglibrary.model.datacontainer.payee.Payee;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;
import com.banking.bankinglibrary.model.request.beans.BillPayPayeeInfoObj;
import com.banking.bankinglibrary.utils.Utils;

import accounts.notifications.DataContainerManager;
import app.session.AppSession;
import items.PayeeItem;

/**
 * One payee (BillPayPayeeOptionsActivity), named by "payeeId": name, nickname, account number and
 * last payment, with Pay (result 112 to Bill Pay), Edit (BillPayEditPayeeDetailsActivity), Payment
 * History (BillPayPayeeHistoryActivity), Automatic Payments (BillPayAutomaticPaymentActivity), eBills (BillPayEBillEnrollmentActivity, while the payee
 * delivers none; enrolled, the payee's eBills are active and the session's eBills are read again)
 * and Delete (request 1078; the payee leaves the session's list).
 */
public class BillPayPayeeOptionsFragment extends BankingBaseFragment {
    /**
     * The session's Payee for the intent's id; it is refreshed in onResume, and its id is what
     * every button and request sends.
     */
    public Payee payee;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflaterWithFactory(inflater).inflate(R.layout.bill_pay_payee_options_details, container, false);
        payee = DataContainerManager.getPayee(getHostIntent().getStringExtra("payeeId"));
        rootView.findViewById(R.id.bill_pay_payee_options_pay).setOnClickListener(v -> {
            getActivity().setResult(112, new Intent().putExtra("payeeId", payee.getPayeeId()));
            finishScreen();
        });
        rootView.findViewById(R.id.bill_pay_payee_options_edit).setOnClickListener(v -> openWithPayee(BillPayEditPayeeDetailsActivity.class));
        rootView.findViewById(R.id.bill_pay_payee_options_history).setOnClickListener(v -> openWithPayee(BillPayPayeeHistoryActivity.class));
        rootView.findViewById(R.id.bill_pay_payee_options_auto_pay).setOnClickListener(v -> openWithPayee(BillPayAutomaticPaymentActivity.class));
        // Started for a result with request code 1077 so that onActivityResult can recognise the
        // enrollment answer; the payee's display name goes along for that screen to show.
        rootView.findViewById(R.id.bill_pay_payee_options_ebill).setOnClickListener(v -> startActivityForResult(
                new Intent(getActivity(), BillPayEBillEnrollmentActivity.class).putExtra("PAYEE_ID", payee.getPayeeId())
                        .putExtra("PAYEE_DISPLAY_NAME", new PayeeItem(payee).getName()), 1077));
        // Delete asks first; only the positive button sends the request, built with the payee id.
        rootView.findViewById(R.id.bill_pay_payee_options_delete).setOnClickListener(v -> new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.bill_pay_delete_payee_message, new PayeeItem(payee).getName()))
                .setPositiveButton(R.string.bill_pay_delete_payee_label,
                        (dialog, which) -> sendRequest(new BillPayPayeeInfoObj(1078, 3, payee.getPayeeId())))
                .setNegativeButton(R.string.cancel, null)
                .show());
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // An edit puts the changed payee in the session's list.
        payee = DataContainerManager.getPayee(payee.getPayeeId());
        // Every detail goes through show, so an empty value hides its line instead of leaving a
        // blank row.
        show(R.id.bill_pay_payee_options_name, payee.getPayeeName());
        show(R.id.bill_pay_payee_options_nickname, payee.getPayeeNickName());
        show(R.id.bill_pay_payee_options_number, new PayeeItem(payee).getNumber());
        // The last-payment line shows only when an amount exists; for example, an amount of "25"
        // with a date gives one line with the formatted amount and the date, while an empty amount
        // hides the line.
        show(R.id.bill_pay_payee_options_last_payment, TextUtils.isEmpty(payee.getLastPaymentAmount()) ? null
                : getString(R.string.bill_pay_payee_last_payment, Utils.formatCurrency(payee.getLastPaymentAmount()), payee.getLastPaymentDate()));
        // Only ACTIVE counts as enrolled; any other status, including INACTIVE after Stop eBills,
        // shows the set-up label.
        boolean eBills = payee.getEBillStatus() == Payee.EBillStatus.ACTIVE;
        ((TextView) rootView.findViewById(R.id.bill_pay_payee_options_ebill)).setText(eBills
                ? R.string.bill_pay_ebill_active_label : R.string.bill_pay_ebill_setup_label);
        // Disabled while the payee is active, so enrollment cannot be opened again; it is enabled
        // for every other status.
        rootView.findViewById(R.id.bill_pay_payee_options_ebill).setEnabled(!eBills);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful enrollment is handled here; a cancel or any other request code goes to
        // the base class.
        if (requestCode == 1077 && resultCode == Activity.RESULT_OK) {
            payee.setEBillStatus(Payee.EBillStatus.ACTIVE);
            // Dropping the eBills container makes whoever needs the session's eBills next load
            // them anew.
            AppSession.getInstance().removeDataContainer(EBillsDataContainer.class.getName());
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Opens a screen that reads the payee through the "payeeId" extra; no result is expected, and
     * any change shows through onResume.
     */
    public final void openWithPayee(Class<?> screen) {
        startActivity(new Intent(getActivity(), screen).putExtra("payeeId", payee.getPayeeId()));
    }

    /** Shows the text in the view, or hides the view when there is none. */
    public final void show(int viewId, String text) {
        TextView view = rootView.findViewById(viewId);
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onMessageReceived(Message msg) {
        // Only the delete answer with arg1 2002 is handled here; other messages go to the base
        // class.
        if (msg.arg1 == 2002 && msg.arg2 == BaseRequestCreator.REQUEST_DELETE_BILL_PAY_PAYEE) {
            clearPendingState();
            PayeeDataContainer payees = AppSession.getInstance().getDataContainer(PayeeDataContainer.class.getName());
            // List.remove drops this payee, or an equal one, from the session's list, so the
            // payees tab no longer lists it when it refreshes on its next resume.
            payees.getPayeeList().remove(payee);
            finishScreen();
        } else {
            super.onMessageReceived(msg);
        }
    }
}
