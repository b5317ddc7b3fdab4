/*
 * Feeds a RecyclerView with one row per account, then an optional cross-sell web card, then an
 * optional footnote row. getItemViewType maps each position to one of three view types,
 * onCreateViewHolder inflates a matching holder, and onBindViewHolder hands the holder to a bind
 * method for its class. Account rows show or hide balance, loan and past-due lines based on the
 * summary rows an AccountViewModel derives from each Account. Clicks either open TransferActivity
 * from the pay button or report the row to the ItemClickListener. The highlight state lives in the
 * adapter fields selectedPosition and selectedHolder and is drawn through each holder's
 * cardDetails view, while the cross-sell card is sized from the HtmlAspectRatio model and loads
 * its HTML once per holder.
 */
package com.banking.bankinglibrary.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.TransferActivity;
import com.banking.bankinglibrary.components.AccountTitleView;
import com.banking.bankinglibrary.components.XSellWebView;
import com.banking.bankinglibrary.model.datacontainer.AppSettingsDataContainer;
import com.banking.bankinglibrary.model.datacontainer.common.Account;
import com.banking.bankinglibrary.utils.Utils;

import accounts.notifications.AccountHelper;
import accounts.notifications.HtmlAspectRatio;
import app.session.AppSession;
import androidx.core.content.ContextCompat;
import viewmodel.AccountViewModel;

import java.util.List;

/**
 * Row order is fixed: accounts fill positions 0 to size-1, then the cross-sell card if
 * model.isValid(), then the footer if hasHeader is set.
 */
public class AccountListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // View Type constants
    private static final int ACCOUNT_ITEM = 100;
    private static final int FOOTER_ITEM = 101;
    private static final int XSELL_ITEM = 102;

    /**
     * Adapter position of the highlighted account row; set by the constructor and on each row
     * click, and compared in updateSelection whenever a row is bound.
     */
    private int selectedPosition;

    private final Context context;
    /**
     * Read by position in every bind and click, and its size drives getItemCount and
     * getItemViewType, so any change to it needs a matching RecyclerView notify call.
     */
    private final List<Account> accounts;

    /**
     * Supplies the cross-sell HTML, decides through isValid whether that card is counted, and
     * gives the height-to-width ratio used to size it.
     */
    private final HtmlAspectRatio model;
    /**
     * Set once in the constructor when any account's category is DEPOSIT in any letter case;
     * together with hasHeader it decides whether the footer text is shown.
     */
    private boolean hasDepositAccount;
    private final ItemClickListener itemClickListener;
    /**
     * Adds one trailing footer row to the count and, with hasDepositAccount, decides whether that
     * footer is visible.
     */
    private final boolean hasHeader;
    /**
     * When false, clicks and binds can still clear an old highlight but never set a new one.
     */
    private final boolean selectionEnabled;
    /**
     * Holder currently drawn as selected, or null; it is kept so the old highlight can be cleared
     * without rebinding the whole list.
     */
    private AccountViewHolder selectedHolder;

    // data is passed into the constructor
    public AccountListAdapter(Context context, List<Account> accountData, int selectedAccountPosition,
                              HtmlAspectRatio model, ItemClickListener itemClickListener, boolean showHeader,
                              boolean selectionEnabled) {
        this.context = context;
        this.accounts = accountData;
        this.itemClickListener = itemClickListener;
        this.hasHeader = showHeader;
        this.model = model;
        this.model.resetDirty();
        this.selectedPosition = selectedAccountPosition;
        this.selectionEnabled = selectionEnabled;
        // Scans every account once, so later edits to the list do not update hasDepositAccount.
        for (Account account : accountData) {
            // For a category of "deposit", capitalize returns "Deposit", which matches "DEPOSIT"
            // because the comparison ignores case.
            if ("DEPOSIT".equalsIgnoreCase(capitalize(account.getCategory()))) {
                hasDepositAccount = true;
            }
        }
    }

    /**
     * Upper-cases the first character and lower-cases the rest, so "dEPOSIT" becomes "Deposit".
     * The input needs at least one character, because charAt(0) is read unconditionally.
     */
    private String capitalize(String input) {
        return ("" + input.charAt(0)).toUpperCase() + input.substring(1).toLowerCase();
    }

    // inflates the row layout for the given view type
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than FOOTER_ITEM and XSELL_ITEM, ACCOUNT_ITEM included, gets an
        // account row.
        if (viewType == FOOTER_ITEM) {
            return createFooterViewHolder(parent);
        } else if (viewType == XSELL_ITEM) {
            return createXSellViewHolder(parent);
        } else {
            return createAccountViewHolder(parent);
        }
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class rather than on the view type, so the holder built in
        // onCreateViewHolder decides which bind method runs.
        if (holder instanceof AccountViewHolder) {
            bindAccountViewHolder((AccountViewHolder) holder, position);
        } else if (holder instanceof FooterViewHolder) {
            bindFooterViewHolder((FooterViewHolder) holder);
        } else if (holder instanceof XSellViewHolder) {
            bindXSellViewHolder((XSellViewHolder) holder);
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // Example: 3 accounts with hasHeader true and a valid model give 3 + 1 + 1 = 5 rows, with
        // accounts at positions 0 to 2, the cross-sell card at 3 and the footer at 4.
        int headerOffset = hasHeader ? 1 : 0;
        int footerOffset = model.isValid() ? 1 : 0;
        return accounts.size() + headerOffset + footerOffset;
    }

    @Override
    public int getItemViewType(int position) {
        // The first position after the accounts is the cross-sell card only when the model is
        // valid. Otherwise that position falls through to FOOTER_ITEM, and with hasHeader false
        // and a valid model the list ends at the cross-sell card.
        if (position == accounts.size() && model.isValid()) {
            return XSELL_ITEM;
        }
        return position < accounts.size() ? ACCOUNT_ITEM : FOOTER_ITEM;
    }

    // stores and recycles views as they are scrolled off screen
    public class AccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Each view is looked up once in createAccountViewHolder. findViewById yields null when
         * the inflated layout lacks an id, so the bind code null-checks the views it treats as
         * optional.
         */
        AccountTitleView accountTitleView;

        View currentBalanceRow;
        TextView currentBalanceLabel;
        TextView currentBalanceValue;
        TextView currentBalanceCents;

        View availableBalanceRow;
        TextView availableBalanceLabel;
        TextView availableBalanceValue;
        TextView availableBalanceCents;

        View loanLayout;

        View statementBalanceRow;
        TextView statementBalanceLabel;
        TextView statementBalanceValue;

        View dueDateRow;
        TextView dueDateLabel;
        TextView dueDateValue;

        View dueAmountRow;
        TextView dueAmountLabel;
        TextView dueAmountValue;

        View pastDueDateRow;
        TextView pastDueDateLabel;
        TextView pastDueDateValue;

        View pastDueAmountRow;
        TextView pastDueAmountLabel;
        TextView pastDueAmountValue;
        View pastDueInfoLayout;
        ImageView pastDueWarningIcon;

        /**
         * Receives the selected state that draws the highlight; it is null when the layout has no
         * card details view.
         */
        View cardDetails;
        /**
         * Containers for the split whole and cents display of each balance; they are hidden when
         * an amount is drawn in one piece.
         */
        View currentCentsLayout;
        View availableCentsLayout;

        View payButtonLayout;
        Button payButton;


        public AccountViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onClick(View view) {
            // The position is read at click time, so it reflects where the row currently sits in
            // the adapter.
            int viewAdapterPosition = getAdapterPosition();
            // This holder listens to both the pay button and the whole row, so the class of the
            // clicked view picks the action.
            if (view instanceof Button) {
                openTransfer(viewAdapterPosition);
            } else {
                // A row click first reports to the listener, then records the position and moves
                // the highlight onto this holder.
                itemClickListener.onItemClick(view, viewAdapterPosition);
                selectedPosition = viewAdapterPosition; // this allows retention of the ui highlight
                toggleSelection();
            }
        }

        private void openTransfer(int viewAdapterPosition) {
            // Uses the same index into accounts as the row, so the transfer starts from this row's
            // account identifier, sent under the extra key "pay button to Transfer".
            String sourceAccountId = accounts.get(viewAdapterPosition).getAcctIdentifier();
            Intent transferIntent = new Intent(context, TransferActivity.class);
            transferIntent.putExtra("pay button to Transfer", sourceAccountId);
            context.startActivity((transferIntent));
        }

        /**
         * Clears the highlight on whichever holder had it last, then highlights this one when
         * selection is enabled, so a click does not need a full rebind.
         */
        private void toggleSelection() {
            if (selectedHolder != null && selectedHolder.cardDetails != null) {
                selectedHolder.cardDetails.setSelected(false);
            }
            if (cardDetails != null && selectionEnabled) {
                cardDetails.setSelected(true);
                selectedHolder = this;
            }
        }
    }

    /**
     * Holds the footer root, whose visibility bindFooterViewHolder toggles, and the text view that
     * shows the footnote.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        private View footerView;
        private TextView infoText;

        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Keeps the web view, its progress indicator, the parent passed in at creation for width
     * measurement, and a loaded flag so the HTML is requested only once per holder.
     */
    public static class XSellViewHolder extends RecyclerView.ViewHolder {
        private XSellWebView webView;
        private View progressIndicator;
        private boolean loaded;
        private final ViewGroup container;

        public XSellViewHolder(@NonNull View itemView, ViewGroup container) {
            super(itemView);
            this.container = container;
        }

        private ViewGroup getContainer() {
            return container;
        }
    }

    // notified when an account row is clicked
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Builds an account row by adding the available and current balance sub-layouts to the dynamic
     * fields container. Their order is fixed here from Utils.shouldEmphasizeAvailableBalance, so
     * the emphasized balance comes first.
     */
    private AccountViewHolder createAccountViewHolder(@NonNull ViewGroup parent) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.account_list_cell, parent, false);
        View availableLayout = LayoutInflater.from(context)
                .inflate(R.layout.account_summary_available_balance_layout, parent, false);
        View currentBalanceLayout = LayoutInflater.from(context)
                .inflate(R.layout.account_summary_current_balance_layout, parent, false);
        ViewGroup dynamicFieldsLayout = view.findViewById(R.id.account_summary_dynamic_fields_layout);
        if (Utils.shouldEmphasizeAvailableBalance()) {
            dynamicFieldsLayout.addView(availableLayout);
            dynamicFieldsLayout.addView(currentBalanceLayout);
        } else {
            dynamicFieldsLayout.addView(currentBalanceLayout);
            dynamicFieldsLayout.addView(availableLayout);
        }
        final AccountViewHolder holder = new AccountViewHolder(view);
        holder.accountTitleView = view.findViewById(R.id.account_summary_account_title_view);
        // Current Balance
        holder.currentBalanceRow = view.findViewById(R.id.account_current_balance_row);
        holder.currentBalanceLabel = view.findViewById(R.id.account_current_balance_label);
        holder.currentBalanceValue = view.findViewById(R.id.account_current_balance_value);
        holder.currentBalanceCents = view.findViewById(R.id.account_current_balance_value_cents);
        // Available Balance
        holder.availableBalanceRow = view.findViewById(R.id.account_available_balance_row);
        holder.availableBalanceLabel = view.findViewById(R.id.account_available_balance_label);
        holder.availableBalanceValue = view.findViewById(R.id.account_available_balance_value);
        holder.availableBalanceCents = view.findViewById(R.id.account_available_balance_value_cents);

        holder.loanLayout = view.findViewById(R.id.account_list_loan_layout);

        // Statement Balance
        holder.statementBalanceRow = view.findViewById(R.id.account_statement_balance_row);
        holder.statementBalanceLabel = view.findViewById(R.id.account_statement_balance_label);
        holder.statementBalanceValue = view.findViewById(R.id.account_statement_balance_value);
        // Due Date
        holder.dueDateRow = view.findViewById(R.id.account_due_date_row);
        holder.dueDateLabel = view.findViewById(R.id.account_due_date_label);
        holder.dueDateValue = view.findViewById(R.id.account_due_date_value);
        // Due Amount
        holder.dueAmountRow = view.findViewById(R.id.account_due_amount_row);
        holder.dueAmountLabel = view.findViewById(R.id.account_due_amount_label);
        holder.dueAmountValue = view.findViewById(R.id.account_due_amount_value);
        // Past Due Date
        holder.pastDueDateRow = view.findViewById(R.id.account_past_due_date_row);
        holder.pastDueDateLabel = view.findViewById(R.id.account_past_due_date_label);
        holder.pastDueDateValue = view.findViewById(R.id.account_past_due_date_value);
        // Past Due Amount
        holder.pastDueAmountRow = view.findViewById(R.id.account_past_due_amount_row);
        holder.pastDueAmountLabel = view.findViewById(R.id.account_past_due_amount_label);
        holder.pastDueAmountValue = view.findViewById(R.id.account_past_due_amount_value);
        // PastDueWarning
        holder.pastDueInfoLayout = view.findViewById(R.id.account_past_due_info_layout);
        holder.pastDueWarningIcon = view.findViewById(R.id.account_past_due_warning_icon);

        // card details
        holder.cardDetails = view.findViewById(R.id.account_card_details);

        // cents vs normal amounts for 2 balances
        holder.currentCentsLayout = view.findViewById(R.id.linear_for_cents_current_balance);
        holder.availableCentsLayout = view.findViewById(R.id.linear_for_cents_available_balance);

        // pay button that opens a transfer
        holder.payButtonLayout = view.findViewById(R.id.pay_button_layout);
        holder.payButton = view.findViewById(R.id.pay_button);
        // The pay button is optional in the layout; when present it shares this holder as its
        // click listener with the row, and onClick tells the two apart.
        if (holder.payButton != null) {
            holder.payButton.setOnClickListener(holder);
        }

        view.setOnClickListener(holder);
        return holder;
    }

    private FooterViewHolder createFooterViewHolder(@NonNull ViewGroup parent) {
        View view;
        // Uses the card footer layout when AccountHelper gives a valid web URL for a background
        // image, otherwise the plain footer; both are read for account_info_footer_text.
        if (Utils.isValidWebUrl(AccountHelper.getBackgroundImageUrl())) {
            view = LayoutInflater.from(context).inflate(R.layout.account_detail_footer_card, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.account_detail_footer, parent, false);
        }
        FooterViewHolder viewHolder = new FooterViewHolder(view);
        viewHolder.footerView = view;
        viewHolder.infoText = view.findViewById(R.id.account_info_footer_text);
        return viewHolder;
    }

    private XSellViewHolder createXSellViewHolder(@NonNull ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.account_detail_xsell_card, parent, false);
        // The parent is kept so calculateWebViewHeight can read its measured width before this row
        // has been laid out.
        XSellViewHolder viewHolder = new XSellViewHolder(view, parent);
        viewHolder.webView = view.findViewById(R.id.xsell_browser);
        viewHolder.progressIndicator = view.findViewById(R.id.xsell_progress_indicator);
        return viewHolder;
    }

    /**
     * Called on each bind. A holder at selectedPosition takes the highlight, while a recycled
     * holder that still held it for an old position drops it and clears selectedHolder. A holder
     * that is neither is left as it is.
     */
    private void updateSelection(int position, AccountViewHolder holder) {
        if (holder.cardDetails != null) {
            if (position == selectedPosition && selectionEnabled) {
                holder.cardDetails.setSelected(true);
                selectedHolder = holder;
            } else if (holder.equals(selectedHolder)) {
                selectedHolder = null;
                holder.cardDetails.setSelected(false);
            }
        }
    }


    private void bindAccountViewHolder(AccountViewHolder holder, int position) {
        Account account = accounts.get(position);
        // The view model derives the summary rows and the payable and past-due flags from the
        // account, and a new one is built on every bind.
        AccountViewModel accountViewModel = new AccountViewModel(account);
        // Only accounts not flagged as headers are bound here.
        if (!account.getIsHeader()) {
            holder.accountTitleView.setAccountViewModel(accountViewModel);
            // Every optional line is hidden first because holders are recycled; the summary-row
            // loop below then shows only the lines this account has.
            holder.currentBalanceRow.setVisibility(View.GONE);
            holder.availableBalanceRow.setVisibility(View.GONE);
            holder.loanLayout.setVisibility(View.GONE);
            holder.statementBalanceRow.setVisibility(View.GONE);
            holder.dueDateRow.setVisibility(View.GONE);
            holder.dueAmountRow.setVisibility(View.GONE);
            holder.pastDueDateRow.setVisibility(View.GONE);
            holder.pastDueAmountRow.setVisibility(View.GONE);
            holder.pastDueInfoLayout.setVisibility(View.GONE);
            holder.pastDueWarningIcon.setVisibility(View.GONE);
            if (accountViewModel.hasPastDueInfo()) {
                holder.pastDueInfoLayout.setVisibility(View.VISIBLE);
            }
            // The pay button needs three things at once: the account is payable, transfers are
            // enabled in the app, and the account accepts transfers in.
            if (accountViewModel.isPayable() && ((Utils.isTransfersEnabled()) && (account.isTransferTo()))) {
                holder.payButtonLayout.setVisibility(View.VISIBLE);
            } else {
                holder.payButtonLayout.setVisibility(View.GONE);
            }

            // Each summary row type shows and fills its own line. STATEMENT_BALANCE_AMOUNT,
            // DUE_DATE and DUE_AMOUNT also reveal the shared loan layout, and a type with no case
            // here is skipped.
            for (AccountViewModel.AccountSummaryRow summaryRow : accountViewModel.getSummaryRows()) {
                switch (summaryRow.getType()) {
                    case CURRENT_BALANCE_AMOUNT:
                        holder.currentBalanceRow.setVisibility(View.VISIBLE);
                        holder.currentBalanceLabel.setText(summaryRow.getLabel());
                        holder.currentBalanceLabel.setContentDescription(summaryRow.getLabelDescription());
                        holder.currentBalanceValue.setText(summaryRow.getValue());
                        holder.currentBalanceValue.setContentDescription(summaryRow.getValueDescription());
                        // The cents styling applies only when the layout has the cents container.
                        if (holder.currentCentsLayout != null) {
                            // When the available balance is emphasized, a row labelled with the
                            // current-balance string is drawn in one piece in the smaller
                            // secondary size and colour.
                            if (Utils.shouldEmphasizeAvailableBalance() && summaryRow.getLabel().equals(Utils.getStringResource(
                                    R.string.account_details_current_balance_label))) {
                                holder.currentCentsLayout.setVisibility(View.GONE);
                                holder.currentBalanceValue.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                        context.getResources().getDimension(R.dimen.transaction_header_secondary_amount_size));
                                holder.currentBalanceValue.setTextColor(context.getColor(R.color.account_secondary_amount));
                            } else {
                                // Splits at the literal dot: "$1,234.56" gives ["$1,234", "56"],
                                // so the value view shows "$1,234" and the cents view gets
                                // Utils.withDotPrefix("56"), both in the row's colour. "$0" or
                                // "5." gives one part, because split drops trailing empty strings,
                                // so the cents view is hidden and the full value set above stays.
                                String[] temporaryAmountHolder = summaryRow.getValue().split("\\.");
                                if (temporaryAmountHolder.length > 1 && !TextUtils.isEmpty(temporaryAmountHolder[0]) && !TextUtils.isEmpty(temporaryAmountHolder[1])) {
                                    holder.currentCentsLayout.setVisibility(View.VISIBLE);
                                    holder.currentBalanceValue.setText(temporaryAmountHolder[0]);
                                    holder.currentBalanceCents.setText(Utils.withDotPrefix(temporaryAmountHolder[1]));
                                    holder.currentBalanceValue.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                            context.getResources().getDimension(R.dimen.transaction_header_primary_amount_size));
                                    holder.currentBalanceValue.setTextColor(ContextCompat.getColor(context, summaryRow.getValueColor()));
                                    holder.currentBalanceCents.setTextColor(ContextCompat.getColor(context, summaryRow.getValueColor()));
                                } else {
                                    holder.currentCentsLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                        break;
                    case AVAILABLE_BALANCE_AMOUNT:
                        holder.availableBalanceRow.setVisibility(View.VISIBLE);
                        // When the session reports isRegDDDisplayed, the double_asterisk string is
                        // appended to the label through the super_script_string format and
                        // rendered as HTML. It matches the marker that starts the footer text.
                        String dd = AppSession.getInstance().isRegDDDisplayed() ?
                                Utils.getAppContext().getString(R.string.double_asterisk) : "";
                        String availableBalance = Utils.getFormattedString(R.string.super_script_string, summaryRow.getLabel(), dd);
                        String availableBalanceDescription = Utils.getFormattedString(R.string.super_script_string, summaryRow.getLabelDescription(), dd);
                        holder.availableBalanceLabel.setText(Html.fromHtml(availableBalance,
                                Html.FROM_HTML_MODE_LEGACY));
                        holder.availableBalanceLabel.setContentDescription(Html.fromHtml(availableBalanceDescription,
                                Html.FROM_HTML_MODE_LEGACY));
                        holder.availableBalanceValue.setText(summaryRow.getValue());
                        holder.availableBalanceValue.setContentDescription(summaryRow.getValueDescription());
                        if (holder.availableCentsLayout != null) {
                            // Works like the current balance the other way round: the available
                            // amount is split into whole and cents parts in its alternate colour
                            // only when it is emphasized, and is otherwise drawn in one piece in
                            // secondary size and colour.
                            if (Utils.shouldEmphasizeAvailableBalance()) {
                                String[] temporaryAmountHolder = summaryRow.getValue().split("\\.");
                                if (temporaryAmountHolder.length > 1 && !Utils.anyBlank(temporaryAmountHolder[0], temporaryAmountHolder[1])) {
                                    holder.availableCentsLayout.setVisibility(View.VISIBLE);
                                    holder.availableBalanceValue.setText(temporaryAmountHolder[0]);
                                    holder.availableBalanceCents.setText(Utils.withDotPrefix(temporaryAmountHolder[1]));
                                    holder.availableBalanceCents.setTextColor(ContextCompat.getColor(context, summaryRow.getAlternateValueColor()));
                                    holder.availableBalanceValue.setTextColor(ContextCompat.getColor(context, summaryRow.getAlternateValueColor()));
                                } else {
                                    holder.availableCentsLayout.setVisibility(View.GONE);
                                }
                            } else {
                                holder.availableCentsLayout.setVisibility(View.GONE);
                                holder.availableBalanceValue.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                        context.getResources().getDimension(R.dimen.transaction_header_secondary_amount_size));
                                holder.availableBalanceValue.setTextColor(context.getColor(R.color.account_secondary_amount));
                            }
                        }
                        break;
                    case STATEMENT_BALANCE_AMOUNT:
                        holder.loanLayout.setVisibility(View.VISIBLE);
                        holder.statementBalanceRow.setVisibility(View.VISIBLE);
                        holder.statementBalanceLabel.setText(summaryRow.getLabel());
                        holder.statementBalanceLabel.setContentDescription(summaryRow.getLabelDescription());
                        holder.statementBalanceValue.setText(summaryRow.getValue());
                        holder.statementBalanceValue.setContentDescription(summaryRow.getValueDescription());
                        break;
                    case DUE_DATE:
                        holder.loanLayout.setVisibility(View.VISIBLE);
                        holder.dueDateRow.setVisibility(View.VISIBLE);
                        holder.dueDateLabel.setText(summaryRow.getLabel());
                        holder.dueDateLabel.setContentDescription(summaryRow.getLabelDescription());
                        holder.dueDateValue.setText(summaryRow.getValue());
                        holder.dueDateValue.setContentDescription(summaryRow.getValueDescription());
                        break;
                    case DUE_AMOUNT:
                        holder.loanLayout.setVisibility(View.VISIBLE);
                        holder.dueAmountRow.setVisibility(View.VISIBLE);
                        holder.dueAmountLabel.setText(summaryRow.getLabel());
                        holder.dueAmountLabel.setContentDescription(summaryRow.getLabelDescription());
                        holder.dueAmountValue.setText(summaryRow.getValue());
                        holder.dueAmountValue.setContentDescription(summaryRow.getValueDescription());
                        break;
                    case PAST_DUE_DATE:
                        holder.pastDueDateRow.setVisibility(View.VISIBLE);
                        holder.pastDueDateLabel.setText(summaryRow.getLabel());
                        holder.pastDueDateLabel.setContentDescription(summaryRow.getLabelDescription());
                        holder.pastDueDateValue.setText(summaryRow.getValue());
                        holder.pastDueDateValue.setContentDescription(summaryRow.getValueDescription());
                        break;
                    case PAST_DUE_AMOUNT:
                        holder.pastDueAmountRow.setVisibility(View.VISIBLE);
                        holder.pastDueAmountLabel.setText(summaryRow.getLabel());
                        holder.pastDueAmountLabel.setContentDescription(summaryRow.getLabelDescription());
                        holder.pastDueAmountValue.setText(summaryRow.getValue());
                        holder.pastDueAmountValue.setContentDescription(summaryRow.getValueDescription());
                        break;
                    case SHOW_PAST_DUE_WARNING_ICON:
                        holder.pastDueWarningIcon.setVisibility(View.VISIBLE);
                        break;
                }
            }
            // Runs after all lines are set, so the highlight follows selectedPosition even when
            // this holder was recycled from another position.
            updateSelection(position, holder);
        }
    }

    private void bindFooterViewHolder(FooterViewHolder holder) {
        // The footer always starts hidden and is shown only when there is a deposit account and
        // hasHeader is set. Its text is the double_asterisk string, a space, then the app
        // setting's RegDD text, built with the "%s %s" format.
        holder.footerView.setVisibility(View.GONE);
        if (hasDepositAccount && hasHeader) {
            holder.footerView.setVisibility(View.VISIBLE);
            AppSettingsDataContainer app = AppSettingsDataContainer.getInstance();
            final String format = "%s %s";
            String dd = context.getString(R.string.double_asterisk);
            holder.infoText.setText(String.format(format, dd, app.getRegDDText()));
        }
    }

    private void loadXSellContent(XSellViewHolder holder) {
        // The card is sized before loading, so its height is set before content arrives. The
        // finish listener then swaps the progress indicator for the web view.
        adjustWebViewHeight(holder);

        holder.webView.setOnFinishListener(
                () -> {
                    holder.progressIndicator.setVisibility(View.GONE);
                    holder.webView.setVisibility(View.VISIBLE);
                }
        );
        // The HTML bytes, in the platform default charset, are sent base64-encoded with "base64"
        // as the encoding argument, so the markup's characters arrive unchanged.
        holder.webView.loadData(
                Base64.encodeToString(model.getHtml().getBytes(), Base64.DEFAULT),
                "text/html", "base64"
        );
    }

    private void bindXSellViewHolder(XSellViewHolder holder) {
        // The loaded flag stops a rebind of the same holder, such as after scrolling back, from
        // reloading and resizing the card.
        if (!holder.loaded) {
            loadXSellContent(holder);
            holder.loaded = true;
        }
    }

    /**
     * Measures the row at the parent's exact width with no height limit, subtracts the horizontal
     * margins, and scales by the aspect value. Example: width 1080, margins 16 and 16 and ratio
     * 0.5625 give 1048 * 0.5625 = 589.5, rounded up to 590.
     */
    private int calculateWebViewHeight(XSellViewHolder holder) {
        final double containerAspectRatio = model.getAspectHeightValue();
        int width = holder.getContainer().getMeasuredWidth();
        // force the top level layout to be measured
        holder.itemView.measure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        );
        // The cast relies on the row's layout params carrying margins, as the layout params a
        // RecyclerView generates for its children do.
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        final int activeWidth = holder.itemView.getMeasuredWidth() - margins.leftMargin - margins.rightMargin;
        return (int) Math.ceil(activeWidth * containerAspectRatio);
    }

    /**
     * Changes the height on the row's existing layout params object; the new height takes effect
     * when the row is next measured.
     */
    private void setWebViewHeight(XSellViewHolder holder, int layoutHeight) {
        ViewGroup.LayoutParams layout = holder.itemView.getLayoutParams();
        layout.height = layoutHeight;
    }

    /**
     * Skips resizing when there is no container or the computed height is zero or less, for
     * example when the parent has not been measured yet and reports width 0. The row then keeps
     * its inflated height.
     */
    private void adjustWebViewHeight(XSellViewHolder holder) {
        if (holder.getContainer() != null) {
            int requiredHeight = calculateWebViewHeight(holder);
            if (requiredHeight > 0) {
                setWebViewHeight(holder, requiredHeight);
            }
        }
    }

}
