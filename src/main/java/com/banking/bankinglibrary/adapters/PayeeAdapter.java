/*
 * Builds the rows of a payee list. Each row shows the payee's nickname or name, a masked account
 * number, an e-bill icon when e-bill is active, and either the last payment or a no-recent-payment
 * note. getView stores a PayeeViewHolder as the row tag so reused rows skip view lookups. Two view
 * references persist across calls: expandedView, set by callers and restored to full height by
 * collapseExpandedView, and selectedView, which getView updates as rows are bound.
 */
package com.banking.bankinglibrary.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.payee.Payee;
import com.banking.bankinglibrary.utils.Utils;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import theme.ThemeColors;

import fonts.FontLoader;

import accounts.notifications.DateTimeUtils;

/**
 * Adapter class for holding existing payee names
 * 
 */
public class PayeeAdapter extends ArrayAdapter<Payee> {

	public final Context context;
	public final List<Payee> payees;
	public final Typeface typeface;
	/**
	 * Row whose height a caller has changed; collapseExpandedView sets its height back to
	 * MATCH_PARENT and forgets it.
	 */
	public View expandedView;
	/**
	 * Set to the last row bound with last-payment data and cleared when that row is reused. It
	 * therefore names the most recently bound such row, not a row the user picked.
	 */
	public View selectedView;

	public View getSelectedView() {
		return selectedView;
	}

	public PayeeAdapter(Context context, int layoutResoursId, List<Payee> payees) {
		super(context, layoutResoursId, payees);

		this.context = context;
		this.payees = payees;
		this.typeface = FontLoader.getTypeface(context, 13);
	}

	public void collapseExpandedView() {
		if (expandedView != null) {
			ViewGroup.LayoutParams lp = expandedView.getLayoutParams();
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			expandedView.setLayoutParams(lp);
			expandedView = null;
		}
	}

	public void setExpandedView(View view) {
		expandedView = view;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		PayeeViewHolder holder;

		// A new row gets its holder built and attached as the tag; a reused row's holder comes
		// back from the tag.
		if (row == null) {
			holder = new PayeeViewHolder();

			LayoutInflater inflater = LayoutInflater.from(context);

			row = inflater.inflate(R.layout.bill_pay_existing_payee_list_cell,
					parent, false);

			holder.setPayeeName((TextView) row
					.findViewById(R.id.txtPayeeName));
			holder.setAccountNumber((TextView) row
					.findViewById(R.id.txtPayeeAccountNo));
			holder.setLastPayment((TextView) row
					.findViewById(R.id.lastPayment));
			holder.setIcon((ImageView) row.findViewById(R.id.image_icon));

			row.setTag(holder);
		} else {
			holder = (PayeeViewHolder) row.getTag();
		}

		// Forget the selected view if this row is being reused
		if (row.equals(selectedView))
			selectedView = null;
		// Applied to recycled views as well
		holder.getPayeeName().setTypeface(typeface);
		holder.getAccountNumber().setTypeface(typeface);
		holder.getLastPayment().setTypeface(typeface);

		// The row id carries the list position.
		row.setId(position);

		Payee payee = payees.get(position);
		String acctNum = payee.getPayeeAccNumber();
		String payeeName = payee.getPayeeName();
		String payeeNickName = payee.getPayeeNickName();
		String payeeAcctNum = "";

		// A null or blank number leaves the account line empty instead of being masked.
		if (acctNum != null && !TextUtils.isEmpty(acctNum.trim())) {
			payeeAcctNum = Utils.maskAccountNumber(acctNum);
		}

		String display_name = payeeName;

		// Any non-null nickname wins, even an empty one.
		if (payeeNickName != null) {
			display_name = payeeNickName;
		}
		setTextAndDescription(holder.getPayeeName(), display_name);
		setTextAndDescription(holder.getAccountNumber(),payeeAcctNum);

		if (payee.getEBillStatus() == Payee.EBillStatus.ACTIVE) {
			setIcon(holder.getIcon(), R.drawable.ebill,
					Utils.getStringResource(R.string.bill_pay_payee_options_e_bill));
		} else {
			holder.getIcon().setVisibility(View.GONE);
		}

		// Both date and amount must be non-null. The ISO date is parsed and shown in medium style
		// for the supported locale, and the spoken description uses its own template with the same
		// amount and date.
		if (payee.getLastPaymentDate() != null
				&& payee.getLastPaymentAmount() != null) {
			holder.getLastPayment().setVisibility(View.VISIBLE);

			String dateString = payee.getLastPaymentDate();
			Date paymentDate = DateTimeUtils.parseIsoDate(dateString);
			final String amount = Utils.formatCurrency(payee
					.getLastPaymentAmount());
			String formattedDate = DateFormat.getDateInstance(DateFormat.MEDIUM,
					Utils.getSupportedLocale()).format(paymentDate);
			String text_info = String.format(
					context.getString(R.string.lastPayment), amount, formattedDate);
			setTextAndDescription(holder.getLastPayment(), text_info);

			text_info = String.format(
					context.getString(R.string.lastPayment_accessibility), amount,
					formattedDate);
			holder.getLastPayment().setContentDescription(text_info);
			selectedView = row;
		} else {
			// The last payment line is made visible in both branches, so it shows on every row.
			String text_info = Utils.getStringResource(R.string.noRecentPayment);
		    	holder.getLastPayment().setVisibility(View.VISIBLE);
			setTextAndDescription(holder.getLastPayment(), text_info);
		}

		return row;
	}

	/**
	 * Sets the same string as visible text and spoken description.
	 */
	public static void setTextAndDescription(TextView textView, String string) {
		textView.setText(string);
		textView.setContentDescription(string);
	}

	/**
	 * Shows the image tinted with the theme's icon color and sets its spoken description.
	 */
	public final void setIcon(ImageView image, int id, String desc) {
		image.setVisibility(View.VISIBLE);
		image.setImageResource(id);
		image.setColorFilter(ThemeColors.getIconColor());
		image.setContentDescription(desc);
	}

	/**
	 * Holds a row's four views so getView can skip findViewById on reuse; each setter returns its
	 * argument.
	 */
	public static final class PayeeViewHolder {
		public TextView payeeName;
		public TextView accountNumber;
		public TextView lastPayment;
		public ImageView icon;

		public TextView getPayeeName() {
			return payeeName;
		}

		public TextView setPayeeName(TextView payeeName) {
			this.payeeName = payeeName;
			return payeeName;
		}

		public TextView getAccountNumber() {
			return accountNumber;
		}

		public TextView setAccountNumber(TextView accountNumber) {
			this.accountNumber = accountNumber;
			return accountNumber;
		}

		public TextView getLastPayment() {
			return lastPayment;
		}

		public TextView setLastPayment(TextView lastPayment) {
			this.lastPayment = lastPayment;
			return lastPayment;
		}

		public ImageView getIcon() {
			return icon;
		}

		public ImageView setIcon(ImageView icon) {
			this.icon = icon;
			return icon;
		}

	}
}
