/*
 * Labels each account spinner row with the account's name and masked number. ArrayAdapter inflates
 * the platform simple_spinner_item layout both for the closed spinner and for the drop-down rows.
 * label then overwrites that layout's text1 view with the text from describe.
 */
package app.deposit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The deposit account picker's adapter: one row per account, showing its nickname (or title, or
 * name) and number. Custom adapters set on the model take the same (Context, ArrayList) constructor.
 */
public class DropdownAccountAdapter extends ArrayAdapter<DepositAccount> {

    public DropdownAccountAdapter(Context context, ArrayList<DepositAccount> accounts) {
        super(context, android.R.layout.simple_spinner_item, android.R.id.text1, accounts);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return label(super.getView(position, convertView, parent), getItem(position));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return label(super.getDropDownView(position, convertView, parent), getItem(position));
    }

    private static View label(View view, DepositAccount account) {
        TextView text = view.findViewById(android.R.id.text1);
        // With a null account, or a layout that has no text1, the row keeps the text ArrayAdapter
        // already set.
        if (text != null && account != null) text.setText(describe(account));
        return view;
    }

    static String describe(DepositAccount account) {
        // Takes the first non-empty value of nickname, title, name and account; if all are empty,
        // the name is "".
        String name = firstOf(account.nickname, account.accountTitle, account.name, account.account);
        String number = account.number;
        // Only the last four characters show: "123456789" becomes "...6789", while a number of
        // four or fewer characters is kept whole.
        if (number != null && number.length() > 4) number = "..." + number.substring(number.length() - 4);
        // With no number, or an empty one, the label is the name alone.
        return number == null || number.isEmpty() ? name : name + " " + number;
    }

    private static String firstOf(String... values) {
        for (String v : values) if (v != null && !v.isEmpty()) return v;
        return "";
    }
}
