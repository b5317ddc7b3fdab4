/*
 * Binds Account objects into rows of a transfer account list. getView inflates or reuses a row,
 * then calls bindViews, hideMiscLine and applyTypeface in that order. It then fills the title,
 * number and holder lines and hands off to one binder chosen by category. The row's widgets are
 * held in shared fields that bindViews overwrites for each row, so every bind method acts on the
 * row bound last and must run after bindViews. The availableOnly flag makes the loan and credit
 * card binders show balances rather than due dates, payments and payoff amounts.
 */
package com.banking.bankinglibrary.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.model.datacontainer.common.Account;
import com.banking.bankinglibrary.utils.Utils;

import java.util.List;

import accounts.notifications.AccessibilityUtils;
import accounts.notifications.AccountHelper;
import accounts.notifications.DateTimeUtils;

import fonts.FontLoader;

/**
 * Adapter for the transfer account rows.
 */
public class AccountTransferAdapter extends ArrayAdapter<Account> {

	/**
	 * Same list handed to the superclass; getItem reads from it directly.
	 */
	public final List<Account> accounts;

	public final LayoutInflater inflater;

	public final Context context;

	/**
	 * Loaded once in the constructor and reused for every text view of every row.
	 */
	public final Typeface typeface;

	// When set, rows show balances instead of payment details.
	public boolean availableOnly;

	/**
	 * Point at the views of the row currently being bound; getView reassigns them on every call,
	 * so they are valid only until the next row is bound.
	 */
	public TextView categoryView, numberView, nameView, amountView,
			miscView, miscLine2View;
	public AccountTransferAdapter(Context context, int textViewResourceId,
			List<Account> objects, boolean availableOnly) {
		super(context, textViewResourceId, objects);
		this.accounts = objects;
		this.context = context;
		this.typeface = FontLoader.getTypeface(context, 13);
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.availableOnly = availableOnly;

	}

	/**
	 * The row is tagged with its Account so code holding the view can read back the item. A reused
	 * row keeps whatever earlier binds left on views the chosen binder does not touch. A category
	 * that matches no branch leaves amountView and miscView as they were.
	 */
	@Override
	public View getView(final int position, final View convertView,
			ViewGroup parent) {

		View row = convertView;
		final Account item = getItem(position);

		if (row == null) {
			row = inflater.inflate(R.layout.transfer_popup_list_row, parent,
					false);
		}
		row.setTag(item);

		bindViews(row);
		hideMiscLine();
		applyTypeface();

		// A non-empty nickname takes precedence over the description.
		if (TextUtils.isEmpty(item.getNickName()))
			categoryView.setText(item.getDescription());
		else
			categoryView.setText(item.getNickName());

		String accountNumber = item.getDisplayAccNumber();
		String primaryMemberNumber = item.getDisplayPrimaryMemberNumber();
		// With both numbers present the text is member:account, e.g. member 1234 and account 5678
		// show 1234:5678. Otherwise the non-empty one is shown, and the account number is used
		// when both are empty.
		if (!TextUtils.isEmpty(accountNumber)
				&& !TextUtils.isEmpty(primaryMemberNumber)) {
			numberView.setText(String.format("%s:%s", primaryMemberNumber,
					accountNumber));
		} else {
			if (TextUtils.isEmpty(primaryMemberNumber)) {
				numberView.setText(accountNumber);
			} else {
				numberView.setText(primaryMemberNumber);
			}
		}

		// The holder name line appears only for joint ownership with a non-empty primary holder
		// name; otherwise it is removed from layout.
		if (Account.AccountOwnershipEnum.JOINT.toString().equals(
				item.getOwnershipType())
				&& !TextUtils.isEmpty(item.getPrimaryHolderName())) {
			nameView.setVisibility(View.VISIBLE);
			nameView.setText(item.getPrimaryHolderName());
		} else {
			nameView.setVisibility(View.GONE);
		}

		// Category matching ignores case. LOAN is split on the credit card loan type: credit cards
		// go to bindCreditCard and other loans go to bindLoan.
		if ("DEPOSIT".equalsIgnoreCase(item.getCategory())) {
			bindDeposit(item);
		} else if ("LOAN".equalsIgnoreCase(item.getCategory())
				&& item.getAccountTypeEnum() != Account.AccountTypeEnum.CREDIT_CARD_LOAN) {
			bindLoan(item);
		} else if ("LOAN".equalsIgnoreCase(item.getCategory())
				&& item.getAccountTypeEnum() == Account.AccountTypeEnum.CREDIT_CARD_LOAN) {
			bindCreditCard(item);
		} else if ("INVESTMENT".equalsIgnoreCase(item.getCategory())) {
			bindInvestment(item);
		} else if ("CROSS_USER_ACCOUNT".equalsIgnoreCase(item.getCategory())) {
			bindLinked();
		}

		return row;
	}

	@Override
	public Account getItem(int position) {
		return accounts.get(position);
	}

	/**
	 * Must run before the other bind methods, which all read these fields.
	 */
	public final void bindViews(View cell) {
		categoryView = cell.findViewById(R.id.tr_acc_category);
		numberView = cell.findViewById(R.id.tr_acc_number);
		nameView = cell.findViewById(R.id.tr_acc_name);
		amountView = cell.findViewById(R.id.tr_acc_amount);
		miscView = cell.findViewById(R.id.tr_acc_misc);
		miscLine2View = cell.findViewById(R.id.tr_acc_misc_line_2);
	}

	public final void hideMiscLine() {
		miscLine2View.setVisibility(View.GONE);
	}

	public final void applyTypeface() {
		categoryView.setTypeface(typeface);
		numberView.setTypeface(typeface);
		nameView.setTypeface(typeface);
		amountView.setTypeface(typeface);
		miscView.setTypeface(typeface);
		miscLine2View.setTypeface(typeface);
	}

	/**
	 * Shows the available balance unless it is empty or exactly the text 0.00, in which case the
	 * current balance is used; a value such as 0 passes the string test. Unlike the other binders,
	 * the spoken text here is prefixed with the amount label.
	 */
	public final void bindDeposit(Account item) {
		miscView.setVisibility(View.GONE);
		amountView.setVisibility(View.VISIBLE);

		if (!TextUtils.isEmpty(item.getAvailableBalance())
				&& !item.getAvailableBalance().equals("0.00")) {
			amountView.setText(Utils.formatCurrency(item
					.getAvailableBalance()));
			amountView
					.setContentDescription(Utils.getStringResource(R.string.amount_accessibility)
							+ AccessibilityUtils.formatCurrencyAmount(item
									.getAvailableBalance()));

		} else {
			amountView.setText(Utils.formatCurrency(item
					.getCurrentBalance()));
			amountView.setContentDescription(Utils.getStringResource(R.string.amount_accessibility)
					+ AccessibilityUtils.formatCurrencyAmount(item
							.getCurrentBalance()));
		}
	}

	/**
	 * Without availableOnly, the due date is shown as month and day after the due prefix. The
	 * amount is the next payment or, when that is empty, the current balance, and a payoff line
	 * may be added. With availableOnly, the due line is hidden and the amount is the available
	 * balance when the account has one, else the current balance.
	 */
	public final void bindLoan(Account item) {
		miscView.setVisibility(View.VISIBLE);
		amountView.setVisibility(View.VISIBLE);

		if (!availableOnly && !TextUtils.isEmpty(item.getDueDate())) {
			miscView.setText(Utils.getFormattedString(R.string.due_prefix,
					DateTimeUtils.reformatIsoDate(item.getDueDate(),
							"MMM d")));
		} else {
			miscView.setVisibility(View.GONE);
		}

		if (!availableOnly) {
			if (!TextUtils.isEmpty(item.getNextPayment())) {
				amountView.setText(Utils.formatCurrency(item
						.getNextPayment()));
				amountView
						.setContentDescription(AccessibilityUtils.formatCurrencyAmount(item
								.getNextPayment()));
			} else {
				amountView.setText(Utils.formatCurrency(item
						.getCurrentBalance()));
				amountView.setContentDescription(AccessibilityUtils.formatCurrencyAmount(item
						.getCurrentBalance()));
			}
			String payOffAmountLoan = item.getPayOffAmount();
			boolean isSuppressLoan = AccountHelper.isPayoffAmountSuppressed();
			// The zero test compares formatted text, so any payoff that formats the same as 0.00
			// counts as zero. The line is also skipped when payoff display is suppressed.
			if (!TextUtils.isEmpty(payOffAmountLoan)
					&& !Utils.formatCurrency(payOffAmountLoan).equals(
							Utils.formatCurrency("0.00")) && !isSuppressLoan) {
				miscLine2View.setText(Utils.getFormattedString(
						R.string.transfer_to_account_payoff_text,
						Utils.formatCurrency(payOffAmountLoan)));
				miscLine2View.setVisibility(View.VISIBLE);	
			}

		} else {
			if (item.hasAvailableBalance()) {
				amountView.setText(Utils.formatCurrency(item
						.getAvailableBalance()));
				amountView
						.setContentDescription(AccessibilityUtils.formatCurrencyAmount(item
								.getAvailableBalance()));
			} else {
				amountView.setText(Utils.formatCurrency(item
						.getCurrentBalance()));
				amountView.setContentDescription(AccessibilityUtils.formatCurrencyAmount(item
						.getCurrentBalance()));
			}

		}

	}

	public final void bindCreditCard(Account item) {
		miscView.setVisibility(View.VISIBLE);
		amountView.setVisibility(View.VISIBLE);

		// Both amounts are formatted up front, so the emptiness tests below see formatCurrency's
		// output rather than the raw fields.
		String nextPayment = Utils.formatCurrency(item
				.getNextPayment()), statementBal = Utils
				.formatCurrency(item.getLastStateMentBal());

		if (!availableOnly) {

			String miscTextCC = "";

			// Picks the summary text. Both amounts give the minimum-due-of message with payment
			// then statement balance, and only one gives that amount's own message. Neither hides
			// the line, and its text is still set below, to an empty string.
			if (!TextUtils.isEmpty(nextPayment)
					&& !TextUtils.isEmpty(statementBal))
				miscTextCC = String.format(
						context.getString(R.string.Tranfer_min_due_of_message),
						nextPayment, statementBal);

			else if (TextUtils.isEmpty(nextPayment)
					&& !TextUtils.isEmpty(statementBal))
				miscTextCC = String.format(
						context.getString(R.string.Tranfer_stmt_bal_message),
						statementBal);

			else if (TextUtils.isEmpty(statementBal)
					&& !TextUtils.isEmpty(nextPayment))
				miscTextCC = String.format(
						context.getString(R.string.Tranfer_min_due_message),
						nextPayment);
			else
				miscView.setVisibility(View.GONE);

			miscView.setText(miscTextCC);

			// In this mode the main amount is the current balance; the next payment appears only
			// in the summary.
			amountView.setText(Utils.formatCurrency(item
					.getCurrentBalance()));
			amountView
					.setContentDescription(AccessibilityUtils.formatCurrencyAmount(item
							.getCurrentBalance()));

			String payOffAmount = item.getPayOffAmount();
			boolean isSuppress = AccountHelper.isPayoffAmountSuppressed();
			if (!TextUtils.isEmpty(payOffAmount)
					&& !Utils.formatCurrency(payOffAmount).equals(
							Utils.formatCurrency("0.00")) && !isSuppress) {
				miscLine2View.setText(Utils.getFormattedString(
						R.string.transfer_to_account_payoff_text,
						Utils.formatCurrency(payOffAmount)));
				miscLine2View.setVisibility(View.VISIBLE);

			}

		} else {
			// Summary hidden; the amount is chosen as in bindLoan's availableOnly mode.
			miscView.setVisibility(View.GONE);
			if (item.hasAvailableBalance()) {
				amountView.setText(Utils.formatCurrency(item
						.getAvailableBalance()));
				amountView
						.setContentDescription(AccessibilityUtils.formatCurrencyAmount(item
								.getAvailableBalance()));
			} else {
				amountView.setText(Utils.formatCurrency(item
						.getCurrentBalance()));
				amountView.setContentDescription(AccessibilityUtils.formatCurrencyAmount(item
						.getCurrentBalance()));
			}
		}
	}

	public final void bindInvestment(Account item) {
		miscView.setVisibility(View.GONE);
		amountView.setVisibility(View.VISIBLE);
		amountView.setText(Utils.formatCurrency(item
				.getCurrentBalance()));
		amountView.setContentDescription(AccessibilityUtils.formatCurrencyAmount(item
				.getCurrentBalance()));
	}

	/**
	 * Accounts in the cross-user category show a fixed label instead of an amount. The description
	 * is cleared so a reused row does not keep a previous account's spoken amount.
	 */
	public final void bindLinked() {
		miscView.setVisibility(View.GONE);
		amountView.setVisibility(View.VISIBLE);
		amountView.setText(context.getString(R.string.Transfer_linked));
		amountView.setContentDescription(null);

	}

}
