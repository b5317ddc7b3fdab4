/*
 * Shows payee names one per row, with each name also set as the row's spoken description.
 */
package com.banking.bankinglibrary.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.banking.bankinglibrary.R;

import java.util.List;

/**
 * 
 * Adapter for holding payee names
 * 
 */
public class PayeeNameAdapter extends ArrayAdapter<CharSequence> {
	public final Context context;

	public PayeeNameAdapter(Context context, int textViewResourceId,
			List<CharSequence> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
	}

	/**
	 * Reuses convertView when given and inflates a row only otherwise; the name view is looked up
	 * again on every call.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CharSequence item = getItem(position);
		View rowView = convertView;
		if (rowView == null) {
			rowView = LayoutInflater.from(context).inflate(
					R.layout.billpay_common_payee_row, parent, false);
		}

		TextView name = rowView.findViewById(R.id.payee_name);
		name.setText(item);
		name.setContentDescription(item);
		return rowView;
	}
}
