/*
 * Feeds a RecyclerView for a transaction history screen. Position 0 can hold an account summary
 * card, then come the rows of the items list (transactions mixed with section header rows), then
 * an optional progress footer. getItemViewType maps each adapter position to one of four view
 * types (0 summary, 1 transaction, 2 progress, 3 section header). onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder hands each holder to its bind method. While showHeader is
 * true, every bind and click path subtracts one from the adapter position before indexing items.
 * Transaction binding reads the context captured in onCreateViewHolder and the accountViewModel
 * stored by bindAccountSummary.
 */
package com.banking.bankinglibrary.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.PictureDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.banking.bankinglibrary.R;
import com.banking.bankinglibrary.activities.CheckImageDisplayActivity;
import com.banking.bankinglibrary.activities.DepositSlipImageActivity;
import com.banking.bankinglibrary.activities.fragment.TransactionHistoryFragment;
import com.banking.bankinglibrary.components.AccountTitleView;
import com.banking.bankinglibrary.model.datacontainer.common.Account;
import com.banking.bankinglibrary.model.datacontainer.epoxy.EpoxyHistoryItem;
import com.banking.bankinglibrary.model.datacontainer.epoxy.HistoryItem;
import com.banking.bankinglibrary.model.datacontainer.history.HistoryRowHeader;
import com.banking.bankinglibrary.model.datacontainer.history.TransactionHistoryHandler;
import com.banking.bankinglibrary.utils.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import accounts.notifications.AccountHelper;
import accounts.notifications.DateTimeUtils;
import app.session.AppSession;
import imaging.ImageTransformation;
import theme.ThemeColors;
import fonts.FontLoader;
import androidx.core.content.ContextCompat;
import viewmodel.AccountViewModel;
import imageoptions.ImageLoadOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.stream.IntStream;

/**
 * Items are held in a new ArrayList built from the caller's list, so later adds or removes on the
 * caller's list do not change the rows shown here.
 */
public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Fonts
    public static final Typeface pendingTypeface = FontLoader.getTypeface(Utils.getAppContext(), 8);
    /**
     * Like the pending face above, these are static fields, so they are loaded once when the class
     * is first used and shared by every adapter instance; bindTransaction picks one of the three
     * for each row.
     */
    public static final Typeface regularTypeface = FontLoader.getTypeface(Utils.getAppContext(), 13);
    public static final Typeface boldTypeface = FontLoader.getTypeface(Utils.getAppContext(), 2);

    /**
     * Holds the rows that follow the summary card: transactions plus any HistoryRowHeader entries.
     * Item index i sits at adapter position i + 1 while showHeader is true, and at position i
     * otherwise.
     */
    public List<HistoryItem> items;

    /**
     * Views of the account summary card (view type 0); bindAccountSummary only ever switches its
     * rows and layouts to VISIBLE, never back.
     */
    public static class AccountSummaryViewHolder extends RecyclerView.ViewHolder {
        public AccountTitleView accountTitleView;

        public LinearLayout pastDueInfoLayout;

        public LinearLayout loanLayout;

        public TextView currentBalanceLabel;
        public LinearLayout currentBalanceRow;
        public TextView currentBalanceValue;

        public TextView currentBalanceCents;
        public LinearLayout currentBalanceCentsLayout;

        public LinearLayout availableBalanceRow;
        public TextView availableBalanceLabel;
        public TextView availableBalanceValue;
        public TextView availableBalanceCents;
        public LinearLayout availableBalanceCentsLayout;

        public LinearLayout statementBalanceRow;
        public TextView statementBalanceLabel;
        public TextView statementBalanceValue;

        public LinearLayout dueDateRow;
        public TextView dueDateLabel;
        public TextView dueDateValue;

        public LinearLayout dueAmountRow;
        public TextView dueAmountLabel;
        public TextView dueAmountValue;

        public LinearLayout pastDueDateRow;
        public TextView pastDueDateLabel;
        public TextView pastDueDateValue;

        public LinearLayout pastDueAmountRow;
        public TextView pastDueAmountLabel;
        public TextView pastDueAmountValue;

        public ImageView pastDueWarningIcon;

        public LinearLayout additionalDetailsLayout;
        public Button additionalDetailsButton;

        /**
         * The current and available balance rows live in layouts that onCreateViewHolder adds into
         * the summary container before it calls this constructor. If that order were reversed, the
         * row lookups below would return null and the nested lookups on them would throw.
         */
        public AccountSummaryViewHolder(View itemView) {
            super(itemView);

            currentBalanceLabel = itemView.findViewById(R.id.account_current_balance_label);
            accountTitleView = itemView.findViewById(R.id.account_summary_account_title_view);
            pastDueInfoLayout = itemView.findViewById(R.id.account_past_due_info_layout);
            loanLayout = itemView.findViewById(R.id.account_list_loan_layout);

            // current balance
            currentBalanceRow = itemView.findViewById(R.id.account_current_balance_row);
            // This replaces the label found a few lines up through itemView with the one found
            // inside the current balance row.
            currentBalanceLabel = currentBalanceRow.findViewById(R.id.account_current_balance_label);
            currentBalanceValue = currentBalanceRow.findViewById(R.id.account_current_balance_value);
            currentBalanceCents = currentBalanceRow.findViewById(R.id.account_current_balance_value_cents);
            currentBalanceCentsLayout = currentBalanceRow.findViewById(R.id.linear_for_cents_current_balance);

            // available balance
            availableBalanceRow = itemView.findViewById(R.id.account_available_balance_row);
            availableBalanceLabel = availableBalanceRow.findViewById(R.id.account_available_balance_label);
            availableBalanceValue = availableBalanceRow.findViewById(R.id.account_available_balance_value);
            availableBalanceCents = availableBalanceRow.findViewById(R.id.account_available_balance_value_cents);
            availableBalanceCentsLayout = availableBalanceRow.findViewById(R.id.linear_for_cents_available_balance);

            // statement balance
            statementBalanceRow = itemView.findViewById(R.id.account_statement_balance_row);
            statementBalanceLabel = statementBalanceRow.findViewById(R.id.account_statement_balance_label);
            statementBalanceValue = statementBalanceRow.findViewById(R.id.account_statement_balance_value);

            // due date
            dueDateRow = itemView.findViewById(R.id.account_due_date_row);
            dueDateLabel = dueDateRow.findViewById(R.id.account_due_date_label);
            dueDateValue = dueDateRow.findViewById(R.id.account_due_date_value);

            // due amount
            dueAmountRow = itemView.findViewById(R.id.account_due_amount_row);
            dueAmountLabel = dueAmountRow.findViewById(R.id.account_due_amount_label);
            dueAmountValue = dueAmountRow.findViewById(R.id.account_due_amount_value);

            // past due
            pastDueDateRow = itemView.findViewById(R.id.account_past_due_date_row);
            // Unlike the rows above, the past-due labels and values are looked up across the whole
            // card, so the first view in the layout carrying each id is the one bound.
            pastDueDateLabel = itemView.findViewById(R.id.account_past_due_date_label);
            pastDueDateValue = itemView.findViewById(R.id.account_past_due_date_value);
            pastDueAmountRow = itemView.findViewById(R.id.account_past_due_amount_row);
            pastDueAmountLabel = itemView.findViewById(R.id.account_past_due_amount_label);
            pastDueAmountValue = itemView.findViewById(R.id.account_past_due_amount_value);
            pastDueWarningIcon = itemView.findViewById(R.id.account_past_due_warning_icon);

            // other elements
            additionalDetailsLayout = itemView.findViewById(R.id.show_additional_account_details);
            // The button is searched for only inside the additional details layout.
            additionalDetailsButton = additionalDetailsLayout.findViewById(R.id.show_additional_account_details_button);
        }
    }

    /**
     * Both flags default to true. showHeader shifts every item index by one. showFooter only adds
     * one to getItemCount; the footer position itself is worked out in getItemViewType.
     */
    public boolean showHeader = true;
    public boolean showFooter = true;
    public final Account account;
    public final TransactionHistoryFragment.AccountClickListener listener;
    public final RequestBuilder<PictureDrawable> imageRequestBuilder;
    /**
     * Stays null until the summary card is first bound; bindTransaction treats null as "no payment
     * breakdown".
     */
    public AccountViewModel accountViewModel;
    /**
     * Taken from the parent in onCreateViewHolder. The bind methods call getResources and getColor
     * on it, so they rely on RecyclerView creating a holder before it binds one.
     */
    public Context context;

    /**
     * The constructor copies the list but inserts no section headers; only setItems does that. It
     * also refreshes the session's check image support before any row is bound. The Glide request
     * built here decodes PictureDrawable images and is reused for every empty or .svg merchant
     * image in bindTransaction. It skips the memory cache, so each load decodes again, and it uses
     * a 6000 ms timeout plus the shared transformation.
     */
    public HistoryAdapter(List<HistoryItem> items, Account account, TransactionHistoryFragment.AccountClickListener listener) {
        this.account = account;
        this.items = new ArrayList<>(items);
        this.listener = listener;
        AppSession.getInstance().refreshCheckImageSupport();
        this.imageRequestBuilder = Glide.with(Utils.getAppContext())
                .as(PictureDrawable.class)
                .placeholder(R.drawable.transaction_default_img)
                .apply(ImageLoadOptions.defaultOptions())
                .skipMemoryCache(true)
                .timeout(6000)
                .transform(new ImageTransformation());
    }


    /**
     * Rebinds every row. It is needed after setItems and setShowFooter, which change the row count
     * without notifying the RecyclerView themselves.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Replaces the rows with a fresh copy and then splices in the pending and posted headers. No
     * change notification is sent here, so refresh must follow before the RecyclerView sees the
     * new rows.
     */
    public void setItems(List<HistoryItem> items) {
        this.items = new ArrayList<>(items);
        insertSectionHeaders();
    }

    /**
     * Changes getItemCount without notifying the RecyclerView; follow with refresh.
     */
    public void setShowFooter(boolean show) {
        this.showFooter = show;
    }

    /**
     * Notifies at once, because turning the summary on or off shifts the position of every item by
     * one.
     */
    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
        notifyDataSetChanged();
    }


    /**
     * Hands the account to the fragment's listener first, then records the account detail feature
     * as known and shows the message keyed by the "summary" and "history" tags.
     */
    private void onAccountDetailsClicked(Account accountDetails, View view) {
        listener.onAccountClick(accountDetails);
        Utils.markFeatureKnown("account_detail_feature");
        AccountHelper.showMessage("summary", "history");
    }


    /**
     * Used by insertSectionHeaders; i is an index into items, not an adapter position.
     */
    private boolean isPendingAt(int i) {
        return this.items.get(i).isPending();
    }


    /**
     * Header rows are excluded by type so that the pending header just inserted cannot count as
     * the first posted row, whatever its own isPending returns.
     */
    private boolean isPostedTransactionAt(int i) {
        return !(items.get(i) instanceof HistoryRowHeader) && !this.items.get(i).isPending();
    }


    @Override
    public int getItemCount() {
        // Example: with 5 items and both flags true the count is 7. Position 0 is the summary,
        // positions 1 to 5 are items 0 to 4, and position 6 is the footer.
        int count = this.items.size();
        if (showFooter) {
            count++;
        }
        if (showHeader) {
            count++;
        }
        return count;
    }

    /**
     * Example with 3 items and showHeader true: position 0 returns 0, positions 1 to 3 read items
     * 0 to 2, and position 4 returns 2. The footer checks do not read showFooter. When it is
     * false, getItemCount keeps the footer position out of range.
     */
    @Override
    public int getItemViewType(int position) {
        // Show Header
        if (showHeader && position == 0) {
            return 0;
        }

        // Show Footer
        if (showHeader && position == items.size() + 1) {
            return 2;
        }

        // Without the summary, the footer sits directly after the last item, at index
        // items.size().
        if (!showHeader && position == items.size()) {
            return 2;
        }

        // Section header
        HistoryItem item = showHeader && position > 0 ? items.get(position - 1) : items.get(position);
        // Section header rows get type 3 and every other item type 1. Position 0 with showHeader
        // true has already returned, so position - 1 is never negative here.
        if (item instanceof HistoryRowHeader) {
            return 3;
        }

        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class rather than on the view type. The progress footer only
        // needs its bar set spinning with no fixed progress.
        if (holder instanceof AccountSummaryViewHolder) {
            bindAccountSummary((AccountSummaryViewHolder) holder, this.account);
        } else if (holder instanceof ProgressViewHolder) {
            final ProgressViewHolder lvh = (ProgressViewHolder) holder;
            lvh.progressBar.setIndeterminate(true);
        } else if (holder instanceof TransactionViewHolder) {
            bindTransaction((TransactionViewHolder) holder, position);
        } else if (holder instanceof HeaderViewHolder) {
            bindHeader((HeaderViewHolder) holder,position);
        }
    }

    /**
     * Builds a new AccountViewModel for the account on every bind and stores it in the field that
     * bindTransaction later reads for the payment breakdown. Each row returned by getSummaryRows
     * turns on its own part of the card. A row type the view model does not return leaves its
     * views as the layout declared them.
     */
    public final void bindAccountSummary(AccountSummaryViewHolder holder, Account account) {
        accountViewModel = new AccountViewModel(account);
        holder.accountTitleView.setAccountViewModel(accountViewModel);


        if (accountViewModel.hasPastDueInfo()) {
            holder.pastDueInfoLayout.setVisibility(View.VISIBLE);
        }

        // The switch has no default branch, so a row type not listed below is skipped.
        for (AccountViewModel.AccountSummaryRow row : accountViewModel.getSummaryRows()) {
            switch (row.getType()) {
                case CURRENT_BALANCE_AMOUNT -> {
                    holder.currentBalanceRow.setVisibility(View.VISIBLE);
                    holder.currentBalanceLabel.setText(row.getLabel());
                    holder.currentBalanceLabel.setContentDescription(row.getLabelDescription());
                    holder.currentBalanceValue.setText(row.getValue());
                    holder.currentBalanceValue.setContentDescription(row.getValueDescription());
                    // The whole-and-cents split only runs when the inflated layout contains a
                    // cents container.
                    if (holder.currentBalanceCentsLayout != null) {
                        // When available balance is emphasized, the current balance row is drawn
                        // as one smaller value in the secondary amount colour with no separate
                        // cents.
                        if (Utils.shouldEmphasizeAvailableBalance() &&
                                row.getLabel().equals(Utils.getStringResource(R.string.account_details_current_balance_label))) {
                            holder.currentBalanceCentsLayout.setVisibility(View.GONE);
                            holder.currentBalanceValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.transaction_header_secondary_amount_size));
                            holder.currentBalanceValue.setTextColor(context.getColor(R.color.account_secondary_amount));
                        } else {
                            // split takes a regex, so the dot is escaped; a bare "." would match
                            // every character. Example: "$1,234.56" gives ["$1,234", "56"]. The
                            // value view then shows "$1,234", "56" goes through withDotPrefix into
                            // the cents view, and both take the row's value colour. A value with
                            // no dot gives one element and keeps the full text set above.
                            String[] splitCurrentBalance = row.getValue().split("\\.");
                            if (splitCurrentBalance.length > 1) {
                                if (!Utils.anyBlank(splitCurrentBalance[0], splitCurrentBalance[1])) {
                                    holder.currentBalanceCentsLayout.setVisibility(View.VISIBLE);
                                    holder.currentBalanceValue.setText(splitCurrentBalance[0]);
                                    holder.currentBalanceCents.setText(Utils.withDotPrefix(splitCurrentBalance[1]));
                                    holder.currentBalanceValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.transaction_header_primary_amount_size));
                                    holder.currentBalanceValue.setTextColor(ContextCompat.getColor(context, row.getValueColor()));
                                    holder.currentBalanceCents.setTextColor(ContextCompat.getColor(context, row.getValueColor()));
                                }
                            }
                        }
                    }
                }
                case AVAILABLE_BALANCE_AMOUNT -> {
                    holder.availableBalanceRow.setVisibility(View.VISIBLE);
                    holder.availableBalanceLabel.setText(row.getLabel());
                    holder.availableBalanceLabel.setContentDescription(row.getLabelDescription());
                    holder.availableBalanceValue.setText(row.getValue());
                    holder.availableBalanceValue.setContentDescription(row.getValueDescription());
                    if (holder.availableBalanceCentsLayout != null) {
                        // This mirrors the current balance logic. When available balance is
                        // emphasized, it gets the whole-and-cents split in the row's available
                        // value colour, keeping its layout text size. Otherwise it shows as a
                        // single smaller value in the secondary amount colour.
                        if (Utils.shouldEmphasizeAvailableBalance()) {
                            String[] splitAvailableBalance = row.getValue().split("\\.");
                            if (splitAvailableBalance.length > 1 && !Utils.anyBlank(splitAvailableBalance[0], splitAvailableBalance[1])) {
                                holder.availableBalanceCentsLayout.setVisibility(View.VISIBLE);
                                holder.availableBalanceValue.setText(splitAvailableBalance[0]);
                                holder.availableBalanceCents.setText(Utils.withDotPrefix(splitAvailableBalance[1]));
                                holder.availableBalanceCents.setTextColor(ContextCompat.getColor(context, row.getAvailableValueColor()));
                                holder.availableBalanceValue.setTextColor(ContextCompat.getColor(context, row.getAvailableValueColor()));
                            } else {
                                holder.availableBalanceCentsLayout.setVisibility(View.GONE);
                            }
                        } else {
                            holder.availableBalanceCentsLayout.setVisibility(View.GONE);
                            holder.availableBalanceValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.transaction_header_secondary_amount_size));
                            holder.availableBalanceValue.setTextColor(context.getColor(R.color.account_secondary_amount));
                        }
                    }
                }
                // Statement balance, due date and due amount rows all reveal the shared loan
                // layout, so any one of them is enough to show it.
                case STATEMENT_BALANCE_AMOUNT -> {
                    holder.loanLayout.setVisibility(View.VISIBLE);
                    holder.statementBalanceRow.setVisibility(View.VISIBLE);
                    holder.statementBalanceLabel.setText(row.getLabel());
                    holder.statementBalanceLabel.setContentDescription(row.getLabelDescription());
                    holder.statementBalanceValue.setText(row.getValue());
                    holder.statementBalanceValue.setContentDescription(row.getValueDescription());
                }
                case DUE_DATE -> {
                    holder.loanLayout.setVisibility(View.VISIBLE);
                    holder.dueDateRow.setVisibility(View.VISIBLE);
                    holder.dueDateLabel.setText(row.getLabel());
                    holder.dueDateLabel.setContentDescription(row.getLabelDescription());
                    holder.dueDateValue.setText(row.getValue());
                    holder.dueDateValue.setContentDescription(row.getValueDescription());
                }
                case DUE_AMOUNT -> {
                    holder.loanLayout.setVisibility(View.VISIBLE);
                    holder.dueAmountRow.setVisibility(View.VISIBLE);
                    holder.dueAmountLabel.setText(row.getLabel());
                    holder.dueAmountLabel.setContentDescription(row.getLabelDescription());
                    holder.dueAmountValue.setText(row.getValue());
                    holder.dueAmountValue.setContentDescription(row.getValueDescription());
                }
                // These rows sit inside pastDueInfoLayout, whose own visibility was set earlier
                // from hasPastDueInfo rather than from the rows returned here.
                case PAST_DUE_DATE -> {
                    holder.pastDueDateRow.setVisibility(View.VISIBLE);
                    holder.pastDueDateLabel.setText(row.getLabel());
                    holder.pastDueDateLabel.setContentDescription(row.getLabelDescription());
                    holder.pastDueDateValue.setText(row.getValue());
                    holder.pastDueDateValue.setContentDescription(row.getValueDescription());
                }
                case PAST_DUE_AMOUNT -> {
                    holder.pastDueAmountRow.setVisibility(View.VISIBLE);
                    holder.pastDueAmountLabel.setText(row.getLabel());
                    holder.pastDueAmountLabel.setContentDescription(row.getLabelDescription());
                    holder.pastDueAmountValue.setText(row.getValue());
                    holder.pastDueAmountValue.setContentDescription(row.getValueDescription());
                }
                case SHOW_PAST_DUE_WARNING_ICON -> {
                    holder.pastDueWarningIcon.setVisibility(View.VISIBLE);

                }
            }
        }

        // The click listener is attached to the view found again by the button's id inside this
        // layout, the same id the holder used for additionalDetailsButton.
        if (accountViewModel.hasAdditionalDetails()) {
            holder.additionalDetailsLayout.setVisibility(View.VISIBLE);
            holder.additionalDetailsButton.setTextColor(ThemeColors.getButtonTextColor());
            holder.additionalDetailsLayout
                    .findViewById(R.id.show_additional_account_details_button)
                    .setOnClickListener(view -> onAccountDetailsClicked(account, view));
        }
    }

    /**
     * Converts the adapter position to an item index the same way getItemViewType does. Only
     * HistoryRowHeader items get text; the header background colour comes from the theme.
     */
    public final void bindHeader(HeaderViewHolder holder, int position) {
        if(showHeader && position > 0){
            position = position -1;
        }
        HistoryItem item = items.get(position);
        if (item instanceof HistoryRowHeader) {
            HeaderViewHolder.getHeaderText(holder).setText(((HistoryRowHeader) item).getHeader());
            HeaderViewHolder.getHeaderText(holder).setBackgroundColor(ThemeColors.getHeaderBackgroundColor());
        }
    }

    /**
     * Rows are recycled, so each optional view (interest, principal, merchant image, category,
     * balance, check icon) is reset before it is shown again for this item. Otherwise a row would
     * keep the values of the transaction it showed last. The typeface chosen here is applied to
     * description, amount, balance and date together.
     */
    public final void bindTransaction(TransactionViewHolder holder, int position) {
        if (showHeader && position > 0) {
            position = position - 1;
        }
        // The handler is fetched statically at each bind. When it is null, description, amounts
        // and balance all stay empty strings and the check icon stays hidden.
        final TransactionHistoryHandler tHandler = TransactionHistoryHandler.getAccountHistoryData();
        final HistoryItem item = items.get(position);



        // HistoryRowHeader items normally get view type 3 and go to bindHeader, so this return
        // only covers a transaction holder meeting a header item.
        if (item instanceof HistoryRowHeader) {
            // Do nothing, this is just a header row
            return;
        }

        final boolean isPending = item.isPending();
        final boolean isCredit = item.isCreditTransaction();

        // False until the summary card has been bound at least once, because accountViewModel is
        // null before that.
        final boolean showPayBreakdown = accountViewModel != null && accountViewModel.isPaymentBreakdownEnabled();

        String description = "";
        String amount = "";
        String amountAccessibility = "";
        String balance = "";
        String balanceAccessibility = "";
        String amountInterest = "";
        String amountPrincipal = "";
        if (tHandler != null) {
            // The second argument is true only when the account type string equals the
            // LINE_OF_CREDIT_LOAN constant's name.
            description = tHandler.getDescriptionForTransactionFiltered(item,
                    account.getAccountType().equals(Account.AccountTypeEnum.LINE_OF_CREDIT_LOAN.name()));
            amount = tHandler.getDisplayAmount(item);
            amountAccessibility = tHandler.getAccessibilityAmount(item);
            balance = tHandler.getDisplayBalance(item);
            balanceAccessibility = tHandler.getAccessibilityBalance(item);
            amountInterest = tHandler.getPaymentAmountToInterest(item);
            amountPrincipal = tHandler.getPaymentAmountToPrincipal(item);
        }

        // BEGIN setup the interest info
        holder.getInterestAmountLabel().setVisibility(View.GONE);
        holder.getInterestAmountText().setVisibility(View.GONE);
        // The interest label and value appear only when the handler returned a non-blank amount
        // and the breakdown is enabled; the hides just above clear a recycled row first.
        if (!Utils.isBlank(amountInterest) && showPayBreakdown) {
            holder.getInterestAmountLabel().setVisibility(View.VISIBLE);
            holder.getInterestAmountText().setVisibility(View.VISIBLE);
            holder.getInterestAmountLabel().setText(R.string.account_details_amount_to_interest_text);
            holder.getInterestAmountLabel().setContentDescription(Utils.getStringResource(R.string.account_details_amount_to_interest_text));
            holder.getInterestAmountText().setText(amountInterest);
            holder.getInterestAmountText().setContentDescription(amountInterest);
        }
        // END setup the interest info

        holder.getPrincipalAmountLabel().setVisibility(View.GONE);
        holder.getPrincipalAmountText().setVisibility(View.GONE);
        // The principal label and value follow the same rule as the interest ones.
        if (!Utils.isBlank(amountPrincipal) && showPayBreakdown) {
            holder.getPrincipalAmountLabel().setVisibility(View.VISIBLE);
            holder.getPrincipalAmountText().setVisibility(View.VISIBLE);
            holder.getPrincipalAmountLabel().setText(R.string.account_details_amount_to_principal_text);
            holder.getPrincipalAmountLabel().setContentDescription(Utils.getStringResource(R.string.account_details_amount_to_principal_text));
            holder.getPrincipalAmountText().setText(amountPrincipal);
            holder.getPrincipalAmountText().setContentDescription(amountPrincipal);
        }

        // Get the appropriate font
        Typeface f = HistoryAdapter.regularTypeface;
        // Posted rows use the regular face and pending rows the pending face. The merchant branch
        // below can switch f to bold, and the amount, balance and date further down then use bold
        // as well.
        if (isPending) {
            f = HistoryAdapter.pendingTypeface;
        }

        // INVISIBLE rather than GONE keeps the description's space in the row. The text is cleared
        // so a recycled row shows nothing there.
        if (TextUtils.isEmpty(description)) {
            holder.getDescriptionText().setVisibility(View.INVISIBLE);
            holder.getDescriptionText().setText("");
        } else {
            holder.getDescriptionText().setVisibility(View.VISIBLE);
            holder.getDescriptionText().setTypeface(f);
            holder.getDescriptionText().setText(description);
        }

        EpoxyHistoryItem epoxyHistoryItem = null;
        String merchantImageUrl = null;

        // Only an EpoxyHistoryItem with merchant info turns the type image and category back on.
        holder.getTypeImage().setVisibility(View.GONE);
        holder.getCategoryText().setVisibility(View.GONE);
        if (item instanceof EpoxyHistoryItem) {
            epoxyHistoryItem = (EpoxyHistoryItem) item;
            merchantImageUrl = epoxyHistoryItem.getMerchantImageRef();

            // hasMerchantInfo tests only for null, so empty strings count as present. A clean
            // description of "" with a null URL and category still lands here. The row then gets
            // the bold face and a shown image loaded from the null URL, and it keeps the handler's
            // description because the empty clean description is not written.
            if (hasMerchantInfo(epoxyHistoryItem.getCleanDescription(), merchantImageUrl, epoxyHistoryItem.getCategoryName())) {
                holder.getDescriptionText().setVisibility(View.VISIBLE);
                // Get the appropriate font
                f = HistoryAdapter.boldTypeface;
                holder.getDescriptionText().setTypeface(f);
                if (!TextUtils.isEmpty(epoxyHistoryItem.getCleanDescription())) {
                    holder.getDescriptionText().setText(epoxyHistoryItem.getCleanDescription());
                }
                if (!TextUtils.isEmpty(epoxyHistoryItem.getCategoryName())) {
                    holder.getCategoryText().setVisibility(View.VISIBLE);
                    holder.getCategoryText().setText(epoxyHistoryItem.getCategoryName());
                } else {
                    holder.getCategoryText().setVisibility(View.GONE);
                }
                holder.getTypeImage().setVisibility(View.VISIBLE);
                // Alpha is reset to full before the pending check below dims it to half, since a
                // recycled holder may still carry the dimmed value.
                holder.getTypeImage().setAlpha(1.0f);
                // Empty URLs and ones ending in ".svg" go through the PictureDrawable request. Any
                // other URL, including one ending in ".SVG" because endsWith is case-sensitive,
                // uses a plain Glide request on the adapter's context with the same placeholder.
                if (TextUtils.isEmpty(merchantImageUrl) || merchantImageUrl.endsWith(".svg")) {
                    imageRequestBuilder
                            .load(merchantImageUrl)
                            .into(holder.getTypeImage());
                } else {
                    // non-SVG images
                    Glide.with(context).load(merchantImageUrl)
                            .placeholder(R.drawable.transaction_default_img)
                            .into(holder.getTypeImage());
                }
                if (isPending) {
                    holder.getTypeImage().setAlpha(0.5f);
                }
            } else {
                holder.getTypeImage().setVisibility(View.GONE);
                holder.getCategoryText().setVisibility(View.GONE);
            }
        }

        // The amount shares the description's face: bold for merchant rows, the pending face for
        // other pending rows, and regular otherwise.
        holder.getAmountText().setTypeface(f);
        holder.getAmountText().setText(amount);
        holder.getAmountText().setContentDescription(amountAccessibility);

        // Credits use the primary amount colour and every other transaction mid grey.
        if (isCredit) {
            holder.getAmountText().setTextColor(Utils.getColorById(R.color.account_primary_amount));
        } else {
            holder.getAmountText().setTextColor(Utils.getColorById(R.color.mid_grey));
        }

        // The running balance shows only when the handler returned a non-empty string.
        holder.getBalanceText().setVisibility(View.GONE);
        if (!TextUtils.isEmpty(balance)) {
            holder.getBalanceText().setVisibility(View.VISIBLE);
            holder.getBalanceText().setTypeface(f);
            holder.getBalanceText().setText(balance);
            holder.getBalanceText().setContentDescription(balanceAccessibility);
        }

        // Pending rows without merchant info show the Pending string in upper case, or "---" when
        // that resource is blank. Pending rows with merchant info, and all posted rows, show the
        // transaction date formatted as "MMM dd, yyyy" and upper-cased. The merchant test repeats
        // the one made above with the same three values.
        if (isPending) {
            String pendingText = Utils.getStringResource(R.string.Pending);
            if (Utils.isBlank(pendingText)) {
                pendingText = "---";
            } else {
                pendingText = pendingText.toUpperCase();
            }
            if (epoxyHistoryItem != null &&
                    hasMerchantInfo(epoxyHistoryItem.getCleanDescription(), merchantImageUrl, epoxyHistoryItem.getCategoryName())) {
                setOptionalText(holder, DateTimeUtils.formatDate(item.getParsedTransactionDate(),
                        "MMM dd, yyyy").toUpperCase(), f);
            } else {
                setOptionalText(holder, pendingText, f);
            }
        } else {
            setOptionalText(holder, DateTimeUtils.formatDate(item.getParsedTransactionDate(),
                    "MMM dd, yyyy").toUpperCase(), f);
        }

        // The check icon is shown only for posted rows while a handler exists. Its tag holds the
        // item index already reduced for the summary, not the adapter position.
        holder.getCheckImage().setVisibility(View.GONE);

        if (!isPending && tHandler != null) {
            // Deposits show the icon only when the item has a deposit slip image and slips are
            // enabled for the account type; other rows need to be check transactions the handler
            // allows an image for.
            if (tHandler.isDepositTransaction(item)) {
                    if (item.hasDepositSlipImage() && tHandler.isDepositSlipEnabledForAccountType()) {
                        holder.getCheckImage().setVisibility(View.VISIBLE);
                        holder.getCheckImage().setTag(position);
                        holder.getCheckImage().setContentDescription(description);
                    }
            } else {
                if (tHandler.isCheckTransaction(item) && tHandler.shouldShowCheckImage(item)) {
                    holder.getCheckImage().setVisibility(View.VISIBLE);
                    holder.getCheckImage().setTag(position);
                    holder.getCheckImage().setContentDescription(description);
                }
            }
        }
    }

    /**
     * True when any one of the three values is non-null; empty strings count as present.
     */
    public static boolean hasMerchantInfo(
            String cleanDescription, String merchantImageUrl, String categoryName) {
        return cleanDescription != null || merchantImageUrl != null || categoryName != null;
    }

    /**
     * Writes to the row's date view despite the parameter name. A null or empty string leaves the
     * view exactly as it was, neither hidden nor cleared.
     */
    public static void setOptionalText(TransactionViewHolder holder, String amountText, Typeface f) {
        if (!TextUtils.isEmpty(amountText)) {
            holder.getDateText().setVisibility(View.VISIBLE);
            holder.getDateText().setTypeface(f);
            holder.getDateText().setText(amountText);
            holder.getDateText().setContentDescription(amountText);
        }
    }

    /**
     * Records the parent's context for the bind methods to use before any layout is inflated.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.context = parent.getContext();

        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_history_row, parent, false);
            return new TransactionViewHolder(view);
        } else if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.account_history_header, parent, false);
            // Both balance layouts are inflated without attaching them. The order of the addView
            // calls below decides which balance appears first on the card: available first when it
            // is emphasized, current first otherwise.
            View availableBalanceLayout = LayoutInflater.from(context).inflate(
                    R.layout.account_summary_available_balance_layout, parent, false);
            View currentBalanceLayout = LayoutInflater.from(context).inflate(
                    R.layout.account_summary_current_balance_layout, parent, false);
            ViewGroup container = view.findViewById(R.id.account_summary_dynamic_fields_layout);
            if (Utils.shouldEmphasizeAvailableBalance()) {
                container.addView(availableBalanceLayout);
                container.addView(currentBalanceLayout);
            } else {
                container.addView(currentBalanceLayout);
                container.addView(availableBalanceLayout);
            }
            // The holder is created only after both balance layouts are in the container, so its
            // row lookups can find them.
            return new AccountSummaryViewHolder(view);
        } else if (viewType == 3) { // Header View
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.account_history_list_header, parent, false);
            return new HeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_bar_item, parent, false);

            return new ProgressViewHolder(view);
        }
    }

    /**
     * Footer holder; onBindViewHolder only sets its bar to indeterminate.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public ProgressViewHolder(View itemView) {
            super(itemView);

            progressBar = itemView.findViewById(R.id.progress_bar_item);
        }
    }

    /**
     * Section header holder, bound by bindHeader through the static accessor below.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public final TextView headerText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            headerText = itemView.findViewById(R.id.transaction_header_text);
        }

        public static TextView getHeaderText(HeaderViewHolder holder) {
            return holder.headerText;
        }
    }

    /**
     * An inner class rather than a static one, so onClick can read the adapter's showHeader flag
     * and items list. The whole row view is the click target.
     */
    public class TransactionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final AppCompatTextView descriptionText;
        public final AppCompatTextView amountText;
        public final AppCompatTextView transactionDateText;
        public final AppCompatTextView balanceAmountText;
        public final ImageView checkImage;
        public final AppCompatTextView principalAmountText;
        public final AppCompatTextView interestAmountText;
        public final AppCompatTextView interestAmountLabel;
        public final AppCompatTextView principalAmountLabel;
        public final AppCompatTextView categoryText;
        public final ImageView transactionTypeImage;

        public TransactionViewHolder(View itemView) {
            super(itemView);

            descriptionText = itemView.findViewById(R.id.txt_description);
            amountText = itemView.findViewById(R.id.txt_amount);
            transactionDateText = itemView.findViewById(R.id.txt_transaction_date);
            balanceAmountText = itemView.findViewById(R.id.txt_balance_amount);
            checkImage = itemView.findViewById(R.id.img_check);
            principalAmountText = itemView.findViewById(R.id.txt_payment_to_principal_amount);
            interestAmountText = itemView.findViewById(R.id.txt_payment_to_interest_amount);
            interestAmountLabel = itemView.findViewById(R.id.payment_to_interest_amount_text);
            principalAmountLabel = itemView.findViewById(R.id.payment_to_principal_amount_text);
            transactionTypeImage = itemView.findViewById(R.id.transaction_type_image_view);
            categoryText = itemView.findViewById(R.id.category_type_text_view);

            // The check icon starts hidden; bindTransaction decides its visibility again on every
            // bind.
            checkImage.setVisibility(View.GONE);
            itemView.setOnClickListener(this);
        }

        public AppCompatTextView getCategoryText() {
            return categoryText;
        }

        public ImageView getTypeImage() {
            return transactionTypeImage;
        }

        public AppCompatTextView getAmountText() {
            return amountText;
        }

        public AppCompatTextView getBalanceText() {
            return balanceAmountText;
        }

        public ImageView getCheckImage() {
            return checkImage;
        }

        public AppCompatTextView getDateText() {
            return transactionDateText;
        }

        public AppCompatTextView getInterestAmountLabel() {
            return interestAmountLabel;
        }

        public AppCompatTextView getInterestAmountText() {
            return interestAmountText;
        }

        public AppCompatTextView getPrincipalAmountLabel() {
            return principalAmountLabel;
        }

        public AppCompatTextView getPrincipalAmountText() {
            return principalAmountText;
        }

        public AppCompatTextView getDescriptionText() {
            return descriptionText;
        }

        @Override
        public void onClick(View view) {
            final TransactionHistoryHandler tHandler = TransactionHistoryHandler.getAccountHistoryData();
            // getAdapterPosition returns -1 (NO_POSITION) when the holder has no current position.
            // That value is not above 0, so it stays -1 and the guard below returns.
            int itemPosition = getAdapterPosition();
            //check for header position
            if (showHeader && itemPosition > 0) {
                itemPosition = itemPosition - 1;
            }
            if (tHandler == null || itemPosition < 0) {
                return;
            }

            final HistoryItem item = items.get(itemPosition);
            // The choice is made again from the item rather than from the icon's visibility. A
            // check transaction with a check image opens the check viewer; otherwise a posted item
            // with a deposit slip opens the slip viewer when slips are enabled for the account
            // type.
            if (tHandler.isCheckTransaction(item) && item.hasCheckImage()) {
                openCheckImage(itemPosition, view,tHandler);
            } else if (item.hasDepositSlipImage() && !item.isPending() && tHandler.isDepositSlipEnabledForAccountType()) {
                openDepositSlip(itemPosition, view);
            }
        }
    }

    /**
     * Passes the item's index within the handler's check list. List.indexOf matches with equals
     * and returns -1 when the item is not in that list.
     */
    public final void openCheckImage(int itemPosition, View view, TransactionHistoryHandler tHandler) {
        Context context = view.getContext();
        final HistoryItem item = items.get(itemPosition);
        if (context != null && item != null) {
            context.startActivity(CheckImageDisplayActivity.createIntent(
                    item.getAccountId(), tHandler.getCheckList().indexOf(item), context));
        }
    }

    /**
     * Unlike the check viewer, the slip viewer is given the item itself rather than an index.
     */
    public final void openDepositSlip(int itemPosition, View view) {
        Context context = view.getContext();
        final HistoryItem item = items.get(itemPosition);

        if (context != null && item != null) {
            context.startActivity(DepositSlipImageActivity.createIntent(item, context));
        }
    }

    /**
     * Runs only when the history section is configured. The posted search starts after the pending
     * header is inserted, so its index already includes that shift. Example: [P0, P1, T2, T3] gets
     * a pending header at 0, giving [Hp, P0, P1, T2, T3]. The first posted non-header is then at
     * 3, giving [Hp, P0, P1, Hposted, T2, T3]. With no pending items only the posted header is
     * added. Each header goes before the first match, and rows are never reordered.
     */
    public final void insertSectionHeaders() {
        if (AccountHelper.isHistorySectionConfigured()) {
            OptionalInt pendingIndex = IntStream.range(0, items.size())
                    .filter(this::isPendingAt)
                    .findFirst();
            if (pendingIndex.isPresent()) {
                HistoryRowHeader historyRowHeader = new HistoryRowHeader();
                historyRowHeader.setHeader(AccountHelper.getPendingLabel());
                items.add(pendingIndex.getAsInt(), historyRowHeader);
            }

            OptionalInt postIndex = IntStream.range(0, items.size())
                    .filter(this::isPostedTransactionAt)
                    .findFirst();
            if (postIndex.isPresent()) {
                HistoryRowHeader historyRowHeader = new HistoryRowHeader();
                historyRowHeader.setHeader(AccountHelper.getPostedLabel());
                items.add(postIndex.getAsInt(), historyRowHeader);
            }
        }
    }
}
