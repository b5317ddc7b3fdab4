/*
 * Binds each account balance entry to one list row: the account name and number, up to four
 * balance and payment rows, a link to show transactions, a progress spinner, and the transaction
 * list or a message. getView inflates a row only when no recycled view is given, caches its
 * children in a QuickBalanceViewHolder, and then sets every row's visibility on each call, because
 * a reused view still holds the last entry's state. Clicking the transactions link calls back to
 * the fragment with the row position. bindTransactions then fills the transaction area, building
 * one row per transaction and stacking the rows with RelativeLayout rules.
 */
package com.banking.bankinglibrary.adapters;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.fragment.QuickBalanceFragment;
import com.banking.bankinglibrary.model.datacontainer.QuickBalanceDataContainer;
import com.banking.bankinglibrary.utils.QuickBalanceHelper;
import com.banking.bankinglibrary.utils.Utils;

import di.com.commonmodule.datacontainers.Transaction;
import di.com.commonmodule.datacontainers.WearBalance;
import accounts.notifications.AccountHelper;
import accounts.notifications.PreferencesHelper;

import java.util.ArrayList;

/**
 * Quick Balance Adapter class
 */
public class QuickBalanceAdapter extends BaseAdapter {
    /**
     * Each transaction row gets this value plus its child index as its view id, so the next row
     * can be placed below it.
     */
    public final int transactionIdBase = 111;
    /**
     * Compared ignoring case, so "N/A" or "n/a" from the data hides the balance row just as an
     * empty value does.
     */
    public final String notAvailableText = "N/A";
    /**
     * Backs getCount, getItem and getView; setBalances replaces the whole list and refreshes the
     * list.
     */
    public ArrayList<QuickBalanceDataContainer> balances;
    public LayoutInflater inflater;
    public Context context;
    /**
     * Receives expandTransactions(position) when the row's transactions link is tapped.
     */
    public QuickBalanceFragment listener;

    public QuickBalanceAdapter(Context mContext, ArrayList<QuickBalanceDataContainer> balances, QuickBalanceFragment listener) {
        context = mContext;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.balances = balances;
        this.listener = listener;
    }

    /**
     * Sets the balances list
     *
     * @param balances
     */
    public void setBalances(ArrayList<QuickBalanceDataContainer> balances) {
        this.balances = balances;
        // Without this call the list view would keep drawing rows from the old list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.balances.size();
    }

    @Override
    public Object getItem(int position) {
        return balances.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, android.view.View convertView, ViewGroup parent) {
        QuickBalanceViewHolder viewHolder;

        // Both values come from the container at this position; quickBalance is used without a
        // null check below.
        WearBalance quickBalance = balances.get(position).getmQuickBalanceData();
        ArrayList<Transaction> transactions = balances.get(position).getmTransactionList();
        if (convertView == null) {
            viewHolder = new QuickBalanceViewHolder();
            convertView = inflater.inflate(R.layout.quick_balance_row_layout, null);

            // The two balance sub-layouts are added only when a row is first inflated, so a
            // recycled row keeps the order and text style chosen then.
            View availableBalanceView = inflater.inflate(R.layout.quick_balance_widget_available_balance_layout, null);
            View currentBalanceView = inflater.inflate(R.layout.quick_balance_widget_current_balance_layout, null);

            ViewGroup dynamic_layout = convertView.findViewById(R.id.quick_balance_dynamic_fields_layout);
            // The emphasized balance is added first and gets the value text style; otherwise the
            // current balance leads and is styled instead.
            if (Utils.shouldEmphasizeAvailableBalance()) {
                dynamic_layout.addView(availableBalanceView);
                dynamic_layout.addView(currentBalanceView);
                ((TextView) availableBalanceView.findViewById(R.id.text_available_credit_val)).setTextAppearance(R.style.qb_text_account_info_value_style);
            } else {
                dynamic_layout.addView(currentBalanceView);
                dynamic_layout.addView(availableBalanceView);
                ((TextView) currentBalanceView.findViewById(R.id.text_outstanding_val)).setTextAppearance(R.style.qb_text_account_info_value_style);
            }
            // These lookups must follow the addView calls above, since ids such as
            // text_outstanding_val and text_available_credit_val live in the added sub-layouts.
            viewHolder.accountTitle = convertView.findViewById(R.id.text_account_title);
            viewHolder.accountTitleNumber = convertView.findViewById(R.id.text_account_title_number);
            viewHolder.outstanding = convertView.findViewById(R.id.text_outstanding);
            viewHolder.outstandingVal = convertView.findViewById(R.id.text_outstanding_val);
            viewHolder.availableCredit = convertView.findViewById(R.id.text_available_credit);
            viewHolder.availableCreditVal = convertView.findViewById(R.id.text_available_credit_val);
            viewHolder.minimumDueVal = convertView.findViewById(R.id.text_minimum_due_val);
            viewHolder.minimumDue = convertView.findViewById(R.id.text_minimum_due);
            viewHolder.dueDate = convertView.findViewById(R.id.text_due_date);
            viewHolder.transactionProgress = convertView.findViewById(R.id.transaction_progress);
            viewHolder.showTransactionsLayout = convertView.findViewById(R.id.showTransactionsLayout);
            viewHolder.transactionsLayout = convertView.findViewById(R.id.transactionsLayout);
            viewHolder.transactionErrorMessage = convertView.findViewById(R.id.transaction_error_message);
            viewHolder.rowOne = convertView.findViewById(R.id.relativeLayout_row_one);
            viewHolder.rowTwo = convertView.findViewById(R.id.relativeLayout_row_two);
            viewHolder.rowThree = convertView.findViewById(R.id.relativeLayout_row_three);
            viewHolder.rowFour = convertView.findViewById(R.id.relativeLayout_row_four);
            // The holder is stored on the view so later calls with this convertView skip the
            // findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (QuickBalanceViewHolder) convertView.getTag();
        }

        String accountTitle = quickBalance.getDisplayName();

        //Set balance display name
        viewHolder.accountTitle.setText(accountTitle);
        viewHolder.accountTitle.setContentDescription(accountTitle);

        //Set account number
        String accountNumber = quickBalance.getAccountNumber();
        viewHolder.accountTitleNumber.setText(accountNumber);
        viewHolder.accountTitleNumber.setContentDescription(accountNumber);

        // Row one shows the current balance only when it is non-empty and not the not-available
        // marker; for example "N/A" hides the row, while a number is shown through
        // Utils.formatCurrency with a label from AccountHelper.
        if (!TextUtils.isEmpty(quickBalance.getCurrentBalance()) && !quickBalance.getCurrentBalance().equalsIgnoreCase(notAvailableText)) {
            viewHolder.rowOne.setVisibility(View.VISIBLE);
            String balance = Utils.formatCurrency(quickBalance.getCurrentBalance());
            viewHolder.outstandingVal.setText(balance);
            viewHolder.outstandingVal.setContentDescription(balance);
            String balanceLabel = AccountHelper.getBalanceLabel(context, quickBalance);
            viewHolder.outstanding.setText(balanceLabel);
            viewHolder.outstanding.setContentDescription(balanceLabel);
        }else{
            // Hiding explicitly matters because a recycled row may have shown this row for another
            // account.
            viewHolder.rowOne.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(quickBalance.getAvailableBalance()) && !quickBalance.getAvailableBalance().equalsIgnoreCase(notAvailableText)) {
            viewHolder.rowTwo.setVisibility(View.VISIBLE);

            // Deposit accounts with the qb_reg_dd_enabled preference get a label built from the
            // super_script_string format with the deposit label and the double-asterisk string,
            // then parsed as HTML; every other case uses the plain deposit label.
            if (quickBalance.getCategory().equalsIgnoreCase("DEPOSIT") && PreferencesHelper.isEnabled("qb_reg_dd_enabled")) {
                Spanned availableFundLabel = Html.fromHtml(Utils.getFormattedString(R.string.super_script_string, context.getResources().getString(R.string.deposit_available), context.getString(R.string.double_asterisk)));
                viewHolder.availableCredit.setText(availableFundLabel);
                viewHolder.availableCredit.setContentDescription(availableFundLabel);                
            } else {
                String availableFundLabel = context.getResources().getString(R.string.deposit_available);
                viewHolder.availableCredit.setText(availableFundLabel);
                viewHolder.availableCredit.setContentDescription(availableFundLabel);
            }
            String balance = Utils.formatCurrency(quickBalance.getAvailableBalance());
            viewHolder.availableCreditVal.setText(balance);
            viewHolder.availableCreditVal.setContentDescription(balance);
        } else {
            viewHolder.rowTwo.setVisibility(View.GONE);
        }

        // Rows three and four (next payment amount and due date) apply only to categories LOAN or
        // TIERED_LOAN, matched ignoring case; every other category hides both.
        if (quickBalance.getCategory().equalsIgnoreCase("LOAN") || quickBalance.getCategory().equalsIgnoreCase("TIERED_LOAN")) {
            if (!TextUtils.isEmpty(quickBalance.getNextPaymentAmount())) {
                viewHolder.rowThree.setVisibility(View.VISIBLE);
                String nextPaymentAmount = Utils.formatCurrency(quickBalance.getNextPaymentAmount());
                viewHolder.minimumDueVal.setText(nextPaymentAmount);
                viewHolder.minimumDueVal.setContentDescription(nextPaymentAmount);
                // This account type check is case-sensitive, unlike the category checks above;
                // only an exact "CREDIT_CARD_LOAN" gets the credit card label.
                if (!"CREDIT_CARD_LOAN".equals(quickBalance.getAccountType())) {
                    String loanNextPaymentAmount = context.getResources().getString(R.string.loan_nextPaymentAmount);
                    viewHolder.minimumDue.setText(loanNextPaymentAmount);
                    viewHolder.minimumDue.setContentDescription(loanNextPaymentAmount);                    
                } else {
                    String creditNextPaymentAmount = context.getResources().getString(R.string.credit_nextPaymentAmount);
                    viewHolder.minimumDue.setText(creditNextPaymentAmount);
                    viewHolder.minimumDue.setContentDescription(creditNextPaymentAmount);
                }

            } else {
                viewHolder.rowThree.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(quickBalance.getNextPaymentDate())) {
                viewHolder.rowFour.setVisibility(View.VISIBLE);
                // The raw date string is reformatted by the QuickBalanceHelper singleton before
                // display.
                String nextPaymentDate = QuickBalanceHelper.getInstance().formatDate(quickBalance.getNextPaymentDate());
                viewHolder.dueDate.setText(nextPaymentDate);
                viewHolder.dueDate.setContentDescription(nextPaymentDate);
            } else {
                viewHolder.rowFour.setVisibility(View.GONE);
            }
        } else {
            viewHolder.rowThree.setVisibility(View.GONE);
            viewHolder.rowFour.setVisibility(View.GONE);
        }

        //Set the listener of the widget
        viewHolder.showTransactionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuickBalanceAdapter.this.listener.expandTransactions(position);
            }
        });

        // The per-item isShowTransactions flag only drives the spinner here; the transaction rows
        // themselves are set in bindTransactions.
        if (balances.get(position).isShowTransactions()) {
            viewHolder.transactionProgress.setVisibility(View.VISIBLE);
        } else {
            viewHolder.transactionProgress.setVisibility(View.GONE);
        }

        // The link is shown only when the item does not hide it and transactions are enabled
        // globally in QuickBalanceHelper.
        if (!balances.get(position).isHideTransactionsLink() && QuickBalanceHelper.getInstance().isTransactionsEnabled()) {
            viewHolder.showTransactionsLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.showTransactionsLayout.setVisibility(View.GONE);
        }

        // Runs last so the transaction area matches this entry even on a recycled view.
        bindTransactions(viewHolder, transactions, position);
        return convertView;
    }

    /**
     * Bind transactions to be displayed in the widget
     *
     * @param viewHolder
     * @param transactions
     * @param position
     */
    public final void bindTransactions(QuickBalanceViewHolder viewHolder, ArrayList<Transaction> transactions, int position) {
        // Stays -1 when the list is null, so the two count checks below cannot match a null list.
        int numberOfTransactions = -1;

        if (transactions != null) {
            numberOfTransactions = transactions.size();
        }

        if (transactions != null && numberOfTransactions > 0) {
            viewHolder.transactionsLayout.setVisibility(View.VISIBLE);
            viewHolder.transactionErrorMessage.setVisibility(View.GONE);
            // Clearing first keeps rows from a previous binding of this recycled view from staying
            // above the new ones.
            viewHolder.transactionsLayout.removeAllViews();
            for (int i = 0; i < numberOfTransactions; i++) {
                // Null entries are skipped. The current child count is passed as the child index.
                if (transactions.get(i) != null) {
                    viewHolder.transactionsLayout.addView(buildTransactionRow(viewHolder, transactions.get(i), viewHolder.transactionsLayout.getChildCount()));
                }
            }
        } else if(transactions != null && numberOfTransactions == 0) {
            // An empty but non-null list means the fetch succeeded with nothing to show, so the
            // no-recent-transactions text appears.
            viewHolder.transactionsLayout.setVisibility(View.GONE);
            viewHolder.transactionErrorMessage.setVisibility(View.VISIBLE);
            viewHolder.transactionErrorMessage.setText(Utils.getStringResource(R.string.no_recent_transactions_message_text));
        } else if (transactions == null && balances.get(position).isShowTransactionError()) {
            // A null list counts as an error only when the item's isShowTransactionError flag is
            // set.
            viewHolder.transactionsLayout.setVisibility(View.GONE);
            viewHolder.transactionErrorMessage.setVisibility(View.VISIBLE);
            viewHolder.transactionErrorMessage.setText(Utils.getStringResource(R.string.transactions_error_message_text));
        } else {
            // A null list without the error flag (for example, not yet loaded) hides both the list
            // and the message.
            viewHolder.transactionErrorMessage.setVisibility(View.GONE);
            viewHolder.transactionsLayout.setVisibility(View.GONE);
        }
    }

    public final RelativeLayout buildTransactionRow(QuickBalanceViewHolder viewHolder, Transaction transaction, int childIndex) {
        RelativeLayout transactionLayout = (RelativeLayout) inflater.inflate(R.layout.transaction_layout_template, null);
        // The id is the base plus the position among added rows; for [A, null, B], A gets
        // childIndex 0 and id 111, and B gets childIndex 1 and id 112.
        transactionLayout.setId(transactionIdBase + childIndex);
        ((TextView) transactionLayout.findViewById(R.id.transaction_description))
                .setText(transaction.getDescription());

        //Show the plain amount when the transaction's credit flag is set, else prefix a minus sign
        if (Boolean.parseBoolean(transaction.getIsCredit())) {
            ((TextView) transactionLayout.findViewById(R.id.transaction_value))
                    .setText(Utils.formatCurrency(transaction.getAmount()));
        } else {
            ((TextView) transactionLayout.findViewById(R.id.transaction_value))
                    .setText("-" + Utils.formatCurrency(transaction.getAmount()));
        }

        // The first row keeps the layout params from its template; each later row is placed below
        // the previous child by id with a 5-pixel top margin, so B above is placed below id 111.
        if (childIndex > 0) {
            // Reads the previous row back from the container, so this must be called with the
            // current child count, before the new row is added.
            int relativeId = ((RelativeLayout) viewHolder.transactionsLayout.getChildAt(childIndex - 1)).getId();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(0, 5, 0, 0);
            layoutParams.addRule(RelativeLayout.BELOW, relativeId);
            transactionLayout.setLayoutParams(layoutParams);
        }
        return transactionLayout;
    }


    /**
     * Holds the views of one balance row
     */
    public static final class QuickBalanceViewHolder {
        public RelativeLayout showTransactionsLayout;
        public RelativeLayout transactionsLayout;
        /**
         * In getView rowOne holds the current balance, rowTwo the available balance, rowThree the
         * next payment amount and rowFour the due date.
         */
        public RelativeLayout rowOne;
        public RelativeLayout rowTwo;
        public RelativeLayout rowThree;
        public RelativeLayout rowFour;
        public ProgressBar transactionProgress;
        public TextView outstanding;
        public TextView outstandingVal;
        public TextView availableCredit;
        public TextView availableCreditVal;
        public TextView minimumDueVal;
        public TextView minimumDue;
        public TextView dueDate;
        public TextView accountTitle;
        public TextView accountTitleNumber;
        public TextView transactionErrorMessage;
    }
}
