/*
 * Shows a header with the recipient's name, formatted contact token and payment amount for the
 * person-to-person initiate screen. The values come from the launch intent on first creation and
 * from the saved bundle afterward, and onSaveInstanceState writes them back under the same keys.
 * onActivityCreated then fills the views.
 */
package com.banking.bankinglibrary.activities.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.controller.AbstractTabFragment;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PContactTokenTypeEnum;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PMoney;

import formatting.ContactTokenFormatter;

import com.banking.bankinglibrary.utils.Utils;

public class P2POOBInitiateHeaderFragment extends AbstractTabFragment {
    public String contactName;
    public String contactToken;
    public P2PContactTokenTypeEnum contactType;
    public P2PMoney amount;

    /**
     * Works from its parameters rather than the fields, and skips any of the three views the
     * layout lacks. amount is dereferenced only when the payment view exists, and then it must not
     * be null.
     */
    public final void showHeader(String contactName, String contactToken, P2PContactTokenTypeEnum contactType, P2PMoney amount) {
        TextView tv = findView(R.id.txt_header_contact_name);
        if (tv != null) {
            tv.setText(contactName);
        }

        tv = findView(R.id.txt_header_contact_token);
        if (tv != null) {
            tv.setText(ContactTokenFormatter.formatToken(contactToken, contactType));
        }

        tv = findView(R.id.txt_header_payment);
        if (tv != null) {
            tv.setText(Utils.formatCurrency(amount.getAmount().toString()));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState == null) {
            Intent i = getLaunchIntent();
            contactName = i.getStringExtra("p2p_contact_name_key");
            contactToken = i.getStringExtra("p2p_contact_token_key");
            // The type travels as its string value; fromValue here reverses the value() call in
            // onSaveInstanceState.
            contactType = P2PContactTokenTypeEnum.fromValue(i.getStringExtra("p2p_contact_type_key"));
            // The amount extra must hold a P2PMoney, or this cast throws.
            amount = (P2PMoney) i.getSerializableExtra("p2p_amount_entry_key");
        } else {
            // retrieve the saved values from the bundle
            contactName = savedInstanceState.getString("p2p_contact_name_key");
            contactToken = savedInstanceState.getString("p2p_contact_token_key");
            contactType = P2PContactTokenTypeEnum.fromValue(savedInstanceState.getString("p2p_contact_type_key"));
            amount = (P2PMoney) savedInstanceState.getSerializable("p2p_amount_entry_key");
        }

        showHeader(contactName, contactToken, contactType, amount);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.p2p_oob_header_layout, null);

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("p2p_contact_name_key", contactName);
        outState.putString("p2p_contact_token_key", contactToken);
        // contactType must be non-null by now, because value() is called on it.
        outState.putString("p2p_contact_type_key", contactType.value());
        outState.putSerializable("p2p_amount_entry_key", amount);
    }

    @Override
    public boolean handleBackAction() {
        return false;
    }

    /**
     * Returns null for every id; this fragment builds no dialogs.
     */
    @Override
    public Dialog createDialogById(int id) {
        return null;
    }
}
