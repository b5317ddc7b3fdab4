/*
 * Takes one payment through the P2P activity's requests. On creation it fills the header from the
 * arguments and the accounts from the session, then asks for the fee, whose answer fills the
 * speeds; send posts the payment. payment() reads the fields as they are at that moment each time
 * it builds a bundle, so every request carries what is on screen then. onDialogResult branches on
 * the answer: a payment with a transaction token goes to out-of-band verification, and any other
 * opens the pending page. The verification's outcome comes back through onOobNotification or
 * onOobError, which continue the payment, fail it, or show the error page.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.P2PActivity;
import com.banking.bankinglibrary.adapters.P2PAccountAdapter;
import com.banking.bankinglibrary.adapters.P2PTransferSpeedAdapter;
import com.banking.bankinglibrary.controller.BaseErrorFragment;
import com.banking.bankinglibrary.controller.P2PContactFragmentController;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PAccountDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PAccountsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactEntry;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PPaymentDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PPaymentFeeDataContainer;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PTransferSpeed;
import com.banking.bankinglibrary.model.request.BaseRequestCreator;
import com.banking.bankinglibrary.p2p.P2POOBErrorNotificationEnum;
import com.banking.bankinglibrary.p2p.P2POOBNotificationEnum;
import com.banking.bankinglibrary.utils.Utils;

import java.util.ArrayList;

import app.session.AppSession;

/**
 * The Pay tab's send money page for one contact (arguments P2P_CONTACT_ID, P2P_TO_FIRSTNAME,
 * P2P_TO_LASTNAME, P2P_SENT_TO_TOKEN): the amount, the account it comes from and the delivery speed
 * with its fee (request 1038). Send posts the payment (1037); the pending page then shows it. A payment
 * the bank holds for verification is verified out of band (P2POOBActivity) first, then released (1053)
 * or, refused, failed (1054); the error page tells when it could not be verified.
 */
public class P2PSendMoneyFragment extends BaseErrorFragment {

    /**
     * These are set in onActivityCreated, and payment() reads them, so payment() only works after
     * that.
     */
    public EditText amountEntry;
    public Spinner fromAccounts;
    public Spinner speeds;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflaterWithFactory(inflater).inflate(R.layout.p2p_sendmoney_layout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        ((TextView) rootView.findViewById(R.id.p2p_sendmoney_to)).setText(Utils.getFormattedString(R.string.p2p_payment_detail_to,
                args.getString("P2P_TO_FIRSTNAME") + " " + args.getString("P2P_TO_LASTNAME") + " " + args.getString("P2P_SENT_TO_TOKEN")));
        amountEntry = rootView.findViewById(R.id.p2p_sendmoney_amount);
        fromAccounts = rootView.findViewById(R.id.p2p_sendmoney_from);
        speeds = rootView.findViewById(R.id.p2p_sendmoney_speed);
        P2PAccountsDataContainer accounts = AppSession.getInstance().getDataContainer(P2PAccountsDataContainer.class.getName());
        // With no accounts container the spinner is empty; otherwise its first account is
        // selected.
        fromAccounts.setAdapter(new P2PAccountAdapter(getActivity(), R.layout.p2p_sendmoney_popup_from_list_row,
                accounts != null ? accounts.getAccounts() : new ArrayList<>()));
        rootView.findViewById(R.id.p2p_sendmoney_button).setOnClickListener(v -> send());
        ((P2PActivity) getActivity()).updateFragment(BaseRequestCreator.REQUEST_P2P_CALCULATE_FEE, payment(), false);
    }

    /** The payment as entered, in the bundle P2PPaymentPostInfoObj reads. */
    public Bundle payment() {
        Bundle b = new Bundle();
        // The contact id passes through from the arguments unchanged.
        b.putString("p2p_key_contact_id", getArguments().getString("P2P_CONTACT_ID"));
        // The amount is the trimmed text as typed; nothing is parsed here.
        b.putString("p2p_key_amount", amountEntry.getText().toString().trim());
        P2PAccountDataContainer from = (P2PAccountDataContainer) fromAccounts.getSelectedItem();
        // Null when the spinner has no account to select.
        b.putString("p2p_key_account_id", from != null ? from.getId() : null);
        P2PTransferSpeed speed = (P2PTransferSpeed) speeds.getSelectedItem();
        // Null until the fee answer fills the speeds spinner, as in the fee request sent from
        // onActivityCreated.
        b.putString("p2p_key_delivery_speed", speed != null ? speed.getDeliverySpeed().transferSpeed : null);
        return b;
    }

    public void send() {
        ((P2PActivity) getActivity()).updateFragment(BaseRequestCreator.REQUEST_P2P_POST_PAYMENT, payment(), false);
    }

    @Override
    public void onDialogResult(int requestId, Bundle data, boolean success) {
        P2PActivity activity = (P2PActivity) getActivity();
        if (requestId == BaseRequestCreator.REQUEST_P2P_CALCULATE_FEE && success) {
            P2PPaymentFeeDataContainer fee = AppSession.getInstance().getDataContainer(P2PPaymentFeeDataContainer.class.getName());
            // The fee answer replaces the list of speeds, and its first speed becomes selected. A
            // failed fee request leaves the spinner empty.
            speeds.setAdapter(new P2PTransferSpeedAdapter(getActivity(), R.layout.p2p_sendmoney_popup_deliverspeed_list_row,
                    fee.getTransferSpeeds()));
        } else if (requestId == BaseRequestCreator.REQUEST_P2P_POST_PAYMENT || requestId == BaseRequestCreator.REQUEST_P2P_POST_CONTINUE_PAYMENT) {
            // Called with an empty array on both outcomes, before the answer is examined.
            activity.processItems(new int[0]);
            P2PPaymentDataContainer payment = AppSession.getInstance().getDataContainer(P2PPaymentDataContainer.class.getName());
            // A success without a payment in the session is handled like a failure.
            if (!success || payment == null) {
                activity.showError(AppSession.getInstance().getError(requestId));
                return;
            }
            if (payment.getTrnxToken() != null) {
                // Held for verification: the user verifies it out of band first.
                P2PContactEntry to = new P2PContactEntry();
                to.setFirstName(getArguments().getString("P2P_TO_FIRSTNAME"));
                to.setLastName(getArguments().getString("P2P_TO_LASTNAME"));
                // The entry gets the token the payment was sent to, through the same
                // classifyContactToken the contact page uses for a typed token.
                P2PContactFragmentController.classifyContactToken(to, getArguments().getString("P2P_SENT_TO_TOKEN"));
                // The payment id and transaction token travel with the contact, so the
                // verification can refer to this payment.
                activity.startPaymentFromContact(to, payment.getAmount(), payment.getPaymentId(), payment.getTrnxToken());
                return;
            }
            // A copy of the arguments, so the contact keys carry over while the payment keys are
            // added.
            Bundle args = new Bundle(getArguments());
            P2PAccountDataContainer from = (P2PAccountDataContainer) fromAccounts.getSelectedItem();
            args.putString("P2P_PAYMENT_ID", payment.getPaymentId());
            args.putSerializable("P2P_PAYMENT_STATUS", payment.getStatus());
            // The account and speed are read from the current spinner selections; the amount is
            // taken from the answer instead.
            args.putString("P2P_FROM_ACCOUNT", from.getNickname());
            args.putString("P2P_DISPLAY_ACCOUNT_NUMBER", from.getDisplayAccountNumber());
            args.putString("P2P_DELIVERY_SPEED", ((P2PTransferSpeed) speeds.getSelectedItem()).getDeliverySpeed().transferSpeed);
            args.putString("P2P_SENDMONEY_AMOUNT", payment.getAmount().getAmount());
            activity.navigateToFragment(Utils.getStringResource(R.string.p2p_pay_tab_tag), P2PPendingFragment.class, args);
        }
    }

    /**
     * The verification ended: the payment is released when it succeeded (the pending page shows it
     * then); otherwise it is failed, and the error page says it was not sent (the host has stopped its
     * data manager: the answer to 1054 is not awaited).
     */
    @Override
    public boolean onOobNotification(P2POOBNotificationEnum event, Intent intent) {
        // Starts from the fields as shown now, then adds the three values the verification
        // returned in the intent.
        Bundle verified = payment();
        verified.putString("oob_payment_id_key", intent.getStringExtra("oob_payment_id_key"));
        verified.putString("state_handle_key", intent.getStringExtra("state_handle_key"));
        verified.putString("trnxid_key", intent.getStringExtra("trnxid_key"));
        P2PActivity activity = (P2PActivity) getActivity();
        // Only CONTINUE_PAYMENT releases the payment; every other notification fails it. The
        // answer to the continue request returns through onDialogResult and is handled like a
        // first post, token check included.
        if (P2POOBNotificationEnum.CONTINUE_PAYMENT == event) {
            activity.updateFragment(BaseRequestCreator.REQUEST_P2P_POST_CONTINUE_PAYMENT, verified, false);
        } else {
            activity.updateFragment(BaseRequestCreator.REQUEST_P2P_POST_FAIL_PAYMENT, verified, false);
            // Called straight after sending the fail request, not when its answer arrives.
            activity.processItems(new int[0]);
            // OOB_ERROR_NONE marks a verification that was refused rather than one a service error
            // stopped.
            showErrorPage(P2POOBErrorNotificationEnum.OOB_ERROR_NONE);
        }
        // True reports the notification as handled here.
        return true;
    }

    /** The verification could not be made (no destination, a service error): the error page says so. */
    @Override
    public boolean onOobError(P2POOBErrorNotificationEnum error, Intent intent) {
        // Neither the continue nor the fail request is sent; only the error page opens.
        showErrorPage(error);
        return true;
    }

    private void showErrorPage(P2POOBErrorNotificationEnum type) {
        Bundle args = new Bundle();
        // The error type travels as a Serializable enum under this key.
        args.putSerializable("p2p_error_type_key", type);
        ((P2PActivity) getActivity()).navigateToFragment(Utils.getStringResource(R.string.p2p_pay_tab_tag), P2PErrorFragment.class, args);
    }
}
