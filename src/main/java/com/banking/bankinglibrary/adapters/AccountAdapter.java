/*
 * Binds a list of Account objects to ListView rows, one account row per entry, and reuses a
 * recycled row when the list passes one in. Each row shows the nickname (or the description when
 * there is none), the display account number and a formatted balance, and carries its Account as
 * the view tag.
 */
package com.banking.bankinglibrary.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.common.Account;

import java.util.List;

import accounts.notifications.AccessibilityUtils;
import com.banking.bankinglibrary.utils.Utils;

public class AccountAdapter extends BaseAdapter {

	public List<Account> accounts;
	public Context context;
	public AccountAdapter(List<Account> accounts, Context context) {
		this.accounts = accounts;
		this.context = context;
	}

	@Override
	public int getCount() {
		return accounts.size();
	}

	@Override
	public Object getItem(int position) {
		return accounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so an id follows the slot rather than the account if
		// the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		if(convertView == null){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.mcw_accounts_row, null);
		}

		// This is set visible on every bind, so the row layout shows even if a recycled view had
		// it hidden.
		convertView.findViewById(R.id.account_row_layout).setVisibility(View.VISIBLE);
		TextView accnTextView = convertView.findViewById(R.id.account_number);
		TextView titleTextView = convertView.findViewById(R.id.account_name);
		TextView amountTextView = convertView.findViewById(R.id.account_amount);

		Account account = accounts.get(position);
		// The bound Account is stored as the tag, so click handling on the row can read it without
		// going back to the list.
		convertView.setTag(account);

		String title = account.getNickName();
		// TextUtils.isEmpty is true for both null and "" nicknames, and either one falls back to
		// the description.
		if (TextUtils.isEmpty(title)) {
			title = account.getDescription();
		}

		titleTextView.setText(title);

		accnTextView.setText(account.getDisplayAccNumber());
		// The available balance is used when present, otherwise the current balance. The text and
		// the spoken content description use the same amount, so screen readers match what is
		// shown.
		if(account.hasAvailableBalance()) {
			amountTextView.setText(Utils.formatCurrency(account.getAvailableBalance()));
			amountTextView.setContentDescription(AccessibilityUtils.formatCurrencyAmount(account.getAvailableBalance()));
		}else {
			amountTextView.setText(Utils.formatCurrency(account.getCurrentBalance()));
			amountTextView.setContentDescription(AccessibilityUtils.formatCurrencyAmount(account.getCurrentBalance()));
		}

		return convertView;
	}
}
