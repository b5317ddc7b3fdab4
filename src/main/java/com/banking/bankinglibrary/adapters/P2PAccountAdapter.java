/*
 * Shows P2P source accounts as list rows, each with a combined member and account number, a
 * nickname and a formatted available balance. The constructor loads one typeface and the inflater
 * once. getView inflates a row only when none is reused, calls bindViews to point the three view
 * fields at that row, then fills and styles them. Those fields belong to the adapter rather than
 * to a row, so they hold the views of whichever row was bound last.
 */
package com.banking.bankinglibrary.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PAccountDataContainer;
import com.banking.bankinglibrary.utils.Utils;

import java.util.List;

import fonts.FontLoader;

public class P2PAccountAdapter extends ArrayAdapter<P2PAccountDataContainer> {
    public TextView balanceView;
    public TextView accountNumberView;
    public TextView accountTypeView;

    // MARK - Members:
    public final List<P2PAccountDataContainer> accounts;
    public final Context context;
    public final Typeface typeface;
    public final LayoutInflater inflater;

    public P2PAccountAdapter(Context context, int layoutElementResourceId, List<P2PAccountDataContainer> accounts) {
        super(context, layoutElementResourceId, accounts);
        this.accounts = accounts;
        this.context = context;
        typeface = FontLoader.getTypeface(context, 13);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Reads straight from the list given to the constructor, the same list handed to the
     * superclass.
     */
    @Override
    public P2PAccountDataContainer getItem(int position) {
        return accounts.get(position);
    }

    public final void bindViews(View view) {
        this.accountNumberView = view.findViewById(R.id.p2p_acc_num);
        this.accountTypeView = view.findViewById(R.id.p2p_acc_type);
        this.balanceView = view.findViewById(R.id.p2p_acc_amount);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Retrieve the listItem for the row we are updating:
        P2PAccountDataContainer listItem = getItem(position);

        // Inflating the view:
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.p2p_sendmoney_popup_from_list_row, null);
        }
        // Then tagging that view something we can read quickly later on:
        convertView.setTag(listItem);
        // Runs on every call, reused row or not, so the shared fields always point at the row
        // being filled.
        bindViews(convertView);

        // Get the data, populate the views:
        String accountNumber = listItem.getDisplayAccountNumber();
        String primaryMemberNumber = listItem.getDisplayPrimaryMemberNumber();
        String fullAccountNumber;

        // Builds the shown number: member "123" and account "45" give "123:45"; an empty member
        // gives "45"; a null or empty account gives the member number alone, even when that is
        // also null or empty.
        if (accountNumber != null && !accountNumber.equals("")) {
            if (primaryMemberNumber != null && !primaryMemberNumber.equals("")) {
                fullAccountNumber = primaryMemberNumber + ":" + accountNumber;
            } else {
                fullAccountNumber = accountNumber;
            }
        } else {
            fullAccountNumber = primaryMemberNumber;
        }

        this.accountNumberView.setText(fullAccountNumber);

        String accountType = listItem.getNickname();
        this.accountTypeView.setText(accountType);

        // The balance amount is turned to text first and then passed to Utils.formatCurrency.
        String balance = listItem.getAvailableBalance().getAmount().toString();
        this.balanceView.setText(Utils.formatCurrency(balance));

        // The same typeface object is applied to all three fields of every row.
        this.accountNumberView.setTypeface(this.typeface);
        this.accountTypeView.setTypeface(this.typeface);
        this.balanceView.setTypeface(this.typeface);

        return convertView;
    }
}
