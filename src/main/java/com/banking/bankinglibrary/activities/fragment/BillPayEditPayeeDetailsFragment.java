/*
 * Lets the user change one payee's nickname and sends it to the bank. onCreateView loads the payee
 * from the session by the intent's payee id and fills the field. Save builds a new Payee holding
 * only the id, the unchanged name and the trimmed nickname, and sends it. When the update answer
 * arrives, onMessageReceived puts the server's payee into the session's list, if the answer holds
 * one, and closes the screen, so the options screen shows the change when it resumes.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.model.datacontainer.BillPayPayeeDataContainer;
import com.banking.bankinglibrary.model.datacontainer.payee.Payee;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;
import com.banking.bankinglibrary.model.request.beans.BillPayPayeeUpdateInfoObj;

import accounts.notifications.DataContainerManager;

/**
 * Edits a payee's nickname (BillPayEditPayeeDetailsActivity, "payeeId"): Save sends the payee
 * (request 1088); the server's answer replaces the payee in the session's list.
 */
public class BillPayEditPayeeDetailsFragment extends BankingBaseFragment {
    /**
     * Its text is read only when Save is tapped, so what the field holds at that moment is what
     * gets sent.
     */
    public EditText nickname;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflaterWithFactory(inflater).inflate(R.layout.bill_pay_edit_payee_details, container, false);
        Payee payee = DataContainerManager.getPayee(getHostIntent().getStringExtra("payeeId"));
        nickname = rootView.findViewById(R.id.bill_pay_edit_payee_nickname);
        nickname.setText(payee.getPayeeNickName());
        rootView.findViewById(R.id.bill_pay_edit_payee_save).setOnClickListener(v -> {
            Payee changed = new Payee();
            changed.setPayeeId(payee.getPayeeId());
            changed.setPayeeName(payee.getPayeeName());
            // Trimmed, so "  Home  " is sent as "Home"; an all-blank entry is sent as an empty
            // nickname.
            changed.setPayeeNickName(nickname.getText().toString().trim());
            BillPayPayeeUpdateInfoObj request = new BillPayPayeeUpdateInfoObj();
            request.setPayee(changed);
            sendRequest(request);
        });
        return rootView;
    }

    @Override
    public void onMessageReceived(Message msg) {
        if (msg.arg1 == 2002 && msg.arg2 == BaseRequestCreator.REQUEST_BILL_PAY_UPDATE_PAYEE) {
            clearPendingState();
            BillPayPayeeDataContainer answer = DataContainerManager.getBillPayPayeeDataContainer();
            // If the answer holds no payee, the session keeps the old one, but the screen still
            // closes.
            if (answer != null && answer.getPayee() != null) {
                DataContainerManager.updatePayee(answer.getPayee());
            }
            finishScreen();
        } else {
            super.onMessageReceived(msg);
        }
    }
}
