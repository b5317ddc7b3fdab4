package com.banking.bankinglibrary.activities.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.BankingBaseFragment;
import com.banking.bankinglibrary.model.beans.ExpeditedCheckPaymentAddress;
import com.banking.bankinglibrary.model.datacontainer.common.Address;

/**
 * Where an overnight check goes (BillPayExpeditedCheckPaymentAddressActivity): street, city, state,
 * ZIP code and a phone number for the courier, filled with the address chosen before for the payee.
 * Continue hands the address back to BillPayFragment2 (RESULT_OK, KEY_EXPEDITED_CHECK_PAYMENT_ADDRESS)
 * once all but the phone number are entered.
 */
public class BillPayExpeditedCheckPaymentAddressFragment extends BankingBaseFragment {

    /** The fields, in the order of the values they hold; the phone number (last) may stay empty. */
    private static final int[] FIELDS = {R.id.bill_pay_check_address1, R.id.bill_pay_check_city,
            R.id.bill_pay_check_state, R.id.bill_pay_check_postal_code, R.id.bill_pay_check_phone};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflaterWithFactory(inflater).inflate(R.layout.bill_pay_check_payment_address, container, false);
        ExpeditedCheckPaymentAddress given = getHostIntent().getParcelableExtra("KEY_EXPEDITED_CHECK_PAYMENT_ADDRESS");
        if (given != null && given.getAddress() != null) {
            Address a = given.getAddress();
            String[] values = {a.getAddress1(), a.getCity(), a.getState(), a.getPostalCode(), given.getPhoneNumber()};
            for (int i = 0; i < FIELDS.length; i++) {
                field(FIELDS[i]).setText(values[i]);
            }
        }
        rootView.findViewById(R.id.bill_pay_check_address_continue).setOnClickListener(v -> submitAddress());
        return rootView;
    }

    private EditText field(int id) {
        return rootView.findViewById(id);
    }

    private String value(int id) {
        return field(id).getText().toString().trim();
    }

    /** Marks the first empty required field, or hands the address back and closes the screen. */
    public final void submitAddress() {
        for (int i = 0; i < FIELDS.length - 1; i++) {
            if (value(FIELDS[i]).isEmpty()) {
                field(FIELDS[i]).setError(getString(R.string.bill_pay_check_address_required));
                return;
            }
        }
        Address address = new Address();
        address.setAddress1(value(R.id.bill_pay_check_address1));
        address.setCity(value(R.id.bill_pay_check_city));
        address.setState(value(R.id.bill_pay_check_state));
        address.setPostalCode(value(R.id.bill_pay_check_postal_code));
        Intent result = new Intent().putExtra("KEY_EXPEDITED_CHECK_PAYMENT_ADDRESS",
                new ExpeditedCheckPaymentAddress(address, value(R.id.bill_pay_check_phone)));
        getActivity().setResult(Activity.RESULT_OK, result);
        finishScreen();
    }
}
