package com.banking.bankinglibrary.activities.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.common.Account;

/**
 * The statement and payment details of a payable account (its ACCOUNT_KEY argument): the last
 * statement balance, the next payment, its due date and the payoff amount.
 */
public class AdditionalAccountDetailsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.additional_account_details_fragment, container, false);
        Account account = requireArguments().getParcelable("ACCOUNT_KEY");
        if (account != null) {
            ((TextView) view.findViewById(R.id.additional_details_statement_balance)).setText(account.getLastStateMentBal());
            ((TextView) view.findViewById(R.id.additional_details_next_payment)).setText(account.getNextPayment());
            ((TextView) view.findViewById(R.id.additional_details_due_date)).setText(account.getDueDate());
            ((TextView) view.findViewById(R.id.additional_details_payoff_amount)).setText(account.getPayOffAmount());
        }
        return view;
    }
}
