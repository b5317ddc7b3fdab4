/*
 * Lists remote check deposits in a sticky-header ListView. Submitted deposits are grouped under
 * one Pending header, and the rest under one header per transaction day. getHeaderId and
 * getHeaderView have to agree, so both branch on SUBMITTED status and on whether a date exists.
 * Rows are built once through buildViewHolder and reused through the view tag, and setItems
 * replaces the whole data set.
 */
package com.banking.bankinglibrary.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.RDC.RemoteDepositStatus;
import com.banking.bankinglibrary.model.datacontainer.RDC.RemoteDepositTransaction;
import com.banking.bankinglibrary.model.datacontainer.common.Money;
import com.banking.bankinglibrary.utils.Utils;

import java.util.Date;
import java.util.List;

import org.joda.time.LocalDate;

import fonts.FontLoader;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import accounts.notifications.AccessibilityUtils;
import accounts.notifications.DateTimeUtils;
import accounts.notifications.RdcUtils;
import theme.ThemeColors;

public class RemoteDepositAdapter extends ArrayAdapter<RemoteDepositTransaction> implements StickyListHeadersAdapter {

	public final Context context;
	public LayoutInflater inflater;

	public RemoteDepositAdapter(Context context, int textViewResourceId, List<RemoteDepositTransaction> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		RemoteDepositViewHolder viewHolder;
		final RemoteDepositTransaction transaction = getItem(position);

		if (convertView == null) {
			row = inflater.inflate(R.layout.rdc_check_history_item_cell, parent, false);
			viewHolder = buildViewHolder(row);
			row.setTag(viewHolder);
		} else {
			viewHolder = (RemoteDepositViewHolder) convertView.getTag();
		}

		String stringAmount = null;
		String userEnteredAmount = null;
		String systemEnteredAmount = null;

		Money submittedAmount = transaction.getSubmittedAmount();
		if(null != submittedAmount) {
			// The amounts are compared later as formatted strings, so two values that format the
			// same count as equal.
			userEnteredAmount = Utils.formatCurrency(transaction.getSubmittedAmount().getAmount());
		}

		if(null != transaction.getCurrentAmount()) {
			systemEnteredAmount = Utils.formatCurrency(transaction.getCurrentAmount().getAmount());
		}

		// A differing system-entered amount replaces the user-entered one and shows a warning
		if (null != systemEnteredAmount && !systemEnteredAmount.equalsIgnoreCase(userEnteredAmount)) {
			// For example, a submitted 100.00 and a current 95.00 format differently, so the row
			// shows the current amount with the warning icon. A null submitted amount also counts
			// as different, because equalsIgnoreCase(null) is false. A null current amount shows
			// the submitted one, possibly null, with no warning.
			stringAmount = systemEnteredAmount;
			viewHolder.getWarningIcon().setVisibility(View.VISIBLE);
		} else {
			stringAmount = userEnteredAmount;
			viewHolder.getWarningIcon().setVisibility(View.GONE);
		}

		viewHolder.getAmountText().setText(stringAmount);
		// The spoken description puts the amount label resource in front of the accessible
		// currency form of the same string that is shown.
		viewHolder.getAmountText().setContentDescription(Utils.getStringResource(R.string.amount_accessibility)
				+ AccessibilityUtils.formatCurrencyAmount(stringAmount));
		viewHolder.getStatusText().setText(RdcUtils.getStatusLabel(transaction.getStatus()));
		viewHolder.getStatusText().setTextColor(RdcUtils.getStatusColor(context,transaction.getStatus()));

		// Only submitted deposits show a row date: the date is formatted to yyyy-MM-dd, then
		// passed through toShortDate, and a missing date shows empty text. Other statuses hide it
		// because their header already shows the day.
		if (transaction.getStatus() == RemoteDepositStatus.SUBMITTED) {
			String date = "";
			if(null != transaction.getTransactionDate()) {
				date = DateTimeUtils.formatDateUs(transaction.getTransactionDate(),"yyyy-MM-dd");
				date = DateTimeUtils.toShortDate(date);
			}
			viewHolder.getDateText().setText(date);
			viewHolder.getDateText().setVisibility(View.VISIBLE);
		} else {
			viewHolder.getDateText().setVisibility(View.GONE);
		}

		if (!transaction.isHasImage()) {
			viewHolder.getCheckImage().setVisibility(View.GONE);
		} else {
			viewHolder.getCheckImage().setVisibility(View.VISIBLE);

		}

		return row;
	}


	@Override
	public long getHeaderId(int position) {
		final RemoteDepositTransaction transaction = getItem(position);

		final RemoteDepositStatus status = transaction.getStatus();
		// Every submitted deposit gets the same id, the enum's ordinal, so they all fall under one
		// header.
		if (status == RemoteDepositStatus.SUBMITTED) {
			return status.ordinal();
		}

		if (transaction.getTransactionDate() != null) {
			// Other deposits get the epoch millis of the start of their day, since LocalDate drops
			// the time. Deposits at 9:00 and 17:30 on the same day therefore share one id and one
			// header.
			return LocalDate.fromDateFields(transaction.getTransactionDate()).toDate().getTime();
		}

		// Deposits without a date all share Long.MAX_VALUE, which matches the empty header text in
		// getHeaderView.
		return Long.MAX_VALUE;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		final RemoteDepositTransaction transaction = getItem(position);

		View row = convertView;

		if (row == null) {
			// A recycled header view is reused as it is; every branch below overwrites its text
			// and background.
			row = inflater.inflate(R.layout.account_list_header, parent, false);
		}

		final TextView headerText = row.findViewById(R.id.account_info_header);
		if (transaction.getStatus() == RemoteDepositStatus.SUBMITTED) {
			headerText.setText(R.string.Pending);
			headerText.setContentDescription(headerText.getText());
		} else {
			final Date date = transaction.getTransactionDate();
			if (date != null) {
				// The "EEE, MMM d" pattern is localized for the context before the day is
				// formatted.
				String monthDay = DateTimeUtils.localDatePattern(context, "EEE, MMM d");

				String text = DateTimeUtils.formatDateUs(date, monthDay);
				headerText.setText(text);
				headerText.setContentDescription(text);
			} else {
				headerText.setText("");
				headerText.setContentDescription("");
			}
		}

		headerText.setBackgroundColor(ThemeColors.getBackgroundColor());
		return row;
	}

	public static final class RemoteDepositViewHolder {

		/** check amount */
		public TextView amountText;

		/** check status */
		public TextView statusText;

		/** check date */
		public TextView dateText;

		/** check image */
		public ImageView checkImage;

		/** warning icon */
		public ImageView warningIcon;

		public ImageView getWarningIcon() {
			return warningIcon;
		}

		public void setWarningIcon(ImageView warningIcon) {
			this.warningIcon = warningIcon;
		}

		public TextView getAmountText() {
			return amountText;
		}

		public void setAmountText(TextView amountText) {
			this.amountText = amountText;
		}

		public TextView getStatusText() {
			return statusText;
		}

		public void setStatusText(TextView statusText) {
			this.statusText = statusText;
		}

		public TextView getDateText() {
			return dateText;
		}

		public void setDateText(TextView dateText) {
			this.dateText = dateText;
		}

		public ImageView getCheckImage() {
			return checkImage;
		}

		public void setCheckImage(ImageView checkImage) {
			this.checkImage = checkImage;
		}

	}

	public final RemoteDepositViewHolder buildViewHolder(final View view) {
		final RemoteDepositViewHolder viewHolder = new RemoteDepositViewHolder();
		viewHolder.setAmountText((TextView) view.findViewById(R.id.check_amount));
		viewHolder.setDateText((TextView) view.findViewById(R.id.check_date));
		viewHolder.setStatusText((TextView) view.findViewById(R.id.check_status));
		viewHolder.setCheckImage((ImageView) view.findViewById(R.id.check_image));
		viewHolder.setWarningIcon((ImageView) view.findViewById(R.id.check_warning));

		// The typeface is loaded once per new row and applied to the amount, date and status
		// texts; the image views need none.
		final Typeface typeface = FontLoader.loadTypeface(context, 13);
		viewHolder.getAmountText().setTypeface(typeface);
		viewHolder.getDateText().setTypeface(typeface);
		viewHolder.getStatusText().setTypeface(typeface);

		return viewHolder;
	}

	/**
	 * Replaces the adapter's contents with the given checks, in their order, and redraws the list.
	 */
	public void setItems(List<RemoteDepositTransaction> checks) {
		clear();
		addAll(checks);
		notifyDataSetChanged();
	}
}
