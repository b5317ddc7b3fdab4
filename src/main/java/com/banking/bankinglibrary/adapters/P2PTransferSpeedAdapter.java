/*
 * Lists P2P delivery speeds, with each row showing the speed name and, when there is one, its fee
 * in parentheses. The typeface is loaded once in the constructor and applied to every row.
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
import com.banking.bankinglibrary.model.datacontainer.p2p.P2PTransferSpeed;

import java.util.List;

import fonts.FontLoader;

public class P2PTransferSpeedAdapter extends ArrayAdapter<P2PTransferSpeed> {
	public final List<P2PTransferSpeed> speeds;
	public final Context context;
	public final LayoutInflater inflater;
	public final Typeface typeface;

	public P2PTransferSpeedAdapter(final Context context, final int resource, final List<P2PTransferSpeed> objects) {
		super(context, resource, objects);
		this.speeds = objects;
		this.context = context;
		this.typeface = FontLoader.getTypeface(context, 13);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public P2PTransferSpeed getItem(int position) {
		return speeds.get(position);
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		P2PTransferSpeed p2PTransferSpeed = getItem(i);
		// Recycled rows are reused as they are, and inflation passes no parent.
		if (view == null) {
			view = inflater.inflate(R.layout.p2p_sendmoney_popup_deliverspeed_list_row, null);
		}
		// The tag is reset to the bound speed on every call, so it stays in step with the row
		// after recycling.
		view.setTag(p2PTransferSpeed);
		TextView speedInfo = (TextView) view.findViewById(R.id.speedInfo);
		speedInfo.setTypeface(this.typeface);
		String text = p2PTransferSpeed.getDeliverySpeed().transferSpeed;
		String feeAmount = p2PTransferSpeed.getFeeAmount();
		// For example, speed text S and fee F give "S (F)", while an empty fee leaves just S.
		if (!feeAmount.isEmpty()) {
			text += " (" + feeAmount + ")";
		}
		speedInfo.setText(text);
		return view;
	}
}
